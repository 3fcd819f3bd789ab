/*
 * Maps NotePageConfig objects to rows of the NOTE_PAGE_CONFIG SQLite table through the callbacks
 * that greenDAO's AbstractDao invokes when it inserts, updates, loads or refreshes entities. Every
 * entity field has one fixed position: Properties ordinal n is read from cursor column offset+n
 * and bound at statement index n+1, so Properties, createTable, both bindValues overloads and both
 * readEntity methods must list the 14 columns in the same order. createTable adds a unique index
 * over the chapter id and the paragraph and index bounds, and NOTE_PAGE_ID is itself UNIQUE, so
 * SQLite rejects a second row that repeats either. The _id key stays null until insert, when
 * updateKeyAfterInsert stores SQLite's row id on the entity.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.NotePageConfig;


import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "NOTE_PAGE_CONFIG".
*/
public class NotePageConfigDao extends AbstractDao<NotePageConfig, Long> {

    /**
     * Must agree with the quoted table name written literally in createTable and dropTable, which
     * build their SQL without reading this constant.
     */
    public static final String TABLENAME = "NOTE_PAGE_CONFIG";

    /**
     * Properties of entity NotePageConfig.
    */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * only this property is the key, and its boxed Long type lets it be null before the first
         * insert.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * A primitive long, so the column is NOT NULL and is always bound; createTable also marks
         * it UNIQUE, allowing one config row per note page id.
         */
        public final static Property NotePageId = new Property(1, long.class, "notePageId", false, "NOTE_PAGE_ID");
        public final static Property NoteId = new Property(2, long.class, "noteId", false, "NOTE_ID");
        public final static Property Rotation = new Property(3, int.class, "rotation", false, "ROTATION");
        public final static Property Width = new Property(4, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(5, int.class, "height", false, "HEIGHT");
        public final static Property ModelType = new Property(6, int.class, "modelType", false, "MODEL_TYPE");
        /**
         * The three String properties map to nullable TEXT columns; every other property is
         * primitive and maps to a NOT NULL INTEGER column.
         */
        public final static Property ChapterId = new Property(7, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ChapterName = new Property(8, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static Property ChapterVersion = new Property(9, String.class, "chapterVersion", false, "CHAPTER_VERSION");
        public final static Property StartParagraph = new Property(10, int.class, "startParagraph", false, "START_PARAGRAPH");
        public final static Property EndParagraph = new Property(11, int.class, "endParagraph", false, "END_PARAGRAPH");
        public final static Property StartIndex = new Property(12, int.class, "startIndex", false, "START_INDEX");
        public final static Property EndIndex = new Property(13, int.class, "endIndex", false, "END_INDEX");
    }


    /**
     * Both arguments are handed straight to AbstractDao, which keeps them for its own insert,
     * query and update operations.
     */
    public NotePageConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused in the index statement, so with ifNotExists true both the
        // table and the index creation become no-ops on an existing schema instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order follows the Properties ordinals; the unique index built next spans
        // CHAPTER_ID and the four paragraph and index bounds, and because SQLite treats NULLs as
        // distinct, rows with a NULL CHAPTER_ID are never rejected as duplicates by it.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE_PAGE_CONFIG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"NOTE_PAGE_ID\" INTEGER NOT NULL UNIQUE ," + // 1: notePageId
                "\"NOTE_ID\" INTEGER NOT NULL ," + // 2: noteId
                "\"ROTATION\" INTEGER NOT NULL ," + // 3: rotation
                "\"WIDTH\" INTEGER NOT NULL ," + // 4: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 5: height
                "\"MODEL_TYPE\" INTEGER NOT NULL ," + // 6: modelType
                "\"CHAPTER_ID\" TEXT," + // 7: chapterId
                "\"CHAPTER_NAME\" TEXT," + // 8: chapterName
                "\"CHAPTER_VERSION\" TEXT," + // 9: chapterVersion
                "\"START_PARAGRAPH\" INTEGER NOT NULL ," + // 10: startParagraph
                "\"END_PARAGRAPH\" INTEGER NOT NULL ," + // 11: endParagraph
                "\"START_INDEX\" INTEGER NOT NULL ," + // 12: startIndex
                "\"END_INDEX\" INTEGER NOT NULL );"); // 13: endIndex
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_NOTE_PAGE_CONFIG_CHAPTER_ID_DESC_START_PARAGRAPH_DESC_END_PARAGRAPH_DESC_START_INDEX_DESC_END_INDEX_DESC" +
                " ON \"NOTE_PAGE_CONFIG\"" +
                " (\"CHAPTER_ID\" DESC,\"START_PARAGRAPH\" DESC,\"END_PARAGRAPH\" DESC,\"START_INDEX\" DESC,\"END_INDEX\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists SQLite raises an error when the table is missing; SQLite drops the
        // table's index along with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE_PAGE_CONFIG\"";
        db.execSQL(sql);
    }

    /** Binds the entity's columns to a database statement wrapper. */
    @Override
    public final void bindValues(DatabaseStatement stmt, NotePageConfig entity) {
        // Resets every parameter to NULL, so a null key or string skipped below is written as SQL
        // NULL rather than a value left over from an earlier bind on the same statement.
        stmt.clearBindings();
 
        // A null key leaves parameter 1 NULL, which makes SQLite assign the next AUTOINCREMENT row
        // id on insert.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // Bind indexes are 1-based, so ordinal n goes to index n+1: notePageId (ordinal 1) binds
        // at 2 and endIndex (ordinal 13) at 14; int getters widen to long for bindLong.
        stmt.bindLong(2, entity.getNotePageId());
        stmt.bindLong(3, entity.getNoteId());
        stmt.bindLong(4, entity.getRotation());
        stmt.bindLong(5, entity.getWidth());
        stmt.bindLong(6, entity.getHeight());
        stmt.bindLong(7, entity.getModelType());
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(8, chapterId);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(9, chapterName);
        }
 
        String chapterVersion = entity.getChapterVersion();
        if (chapterVersion != null) {
            stmt.bindString(10, chapterVersion);
        }
        stmt.bindLong(11, entity.getStartParagraph());
        stmt.bindLong(12, entity.getEndParagraph());
        stmt.bindLong(13, entity.getStartIndex());
        stmt.bindLong(14, entity.getEndIndex());
    }

    /** Binds the entity's columns to an Android SQLite statement. */
    @Override
    public final void bindValues(SQLiteStatement stmt, NotePageConfig entity) {
        // Performs the same bindings as the DatabaseStatement overload; a column added or moved
        // must be changed in both.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getNotePageId());
        stmt.bindLong(3, entity.getNoteId());
        stmt.bindLong(4, entity.getRotation());
        stmt.bindLong(5, entity.getWidth());
        stmt.bindLong(6, entity.getHeight());
        stmt.bindLong(7, entity.getModelType());
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(8, chapterId);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(9, chapterName);
        }
 
        String chapterVersion = entity.getChapterVersion();
        if (chapterVersion != null) {
            stmt.bindString(10, chapterVersion);
        }
        stmt.bindLong(11, entity.getStartParagraph());
        stmt.bindLong(12, entity.getEndParagraph());
        stmt.bindLong(13, entity.getStartIndex());
        stmt.bindLong(14, entity.getEndIndex());
    }

    /** Reads the primary key at the given cursor offset. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so a query that selects
        // other columns first can still be read; the key sits at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Builds an entity from the cursor row starting at the given offset. */
    @Override
    public NotePageConfig readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull so a SQL NULL becomes a Java null, while the NOT NULL
        // columns are read directly into primitives; with offset 2, notePageId comes from column 3
        // and endIndex from column 15.
        NotePageConfig entity = new NotePageConfig( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // notePageId
            cursor.getLong(offset + 2), // noteId
            cursor.getInt(offset + 3), // rotation
            cursor.getInt(offset + 4), // width
            cursor.getInt(offset + 5), // height
            cursor.getInt(offset + 6), // modelType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // chapterId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // chapterName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // chapterVersion
            cursor.getInt(offset + 10), // startParagraph
            cursor.getInt(offset + 11), // endParagraph
            cursor.getInt(offset + 12), // startIndex
            cursor.getInt(offset + 13) // endIndex
        );
        return entity;
    }
    
    /** Stores the row id generated on insert as the entity's key. */
    @Override
    public final Long updateKeyAfterInsert(NotePageConfig entity, long rowId) {
        // Writes the row id into the entity so hasKey turns true, and returns it so AbstractDao
        // can use it as the new entity's key.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(NotePageConfig entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** Entities of this table can be updated. */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Refreshes an existing object in place using the same column layout as the constructor-based
     * readEntity; every setter overwrites its field, so nothing from the object's earlier state
     * survives.
     */
    @Override
    public void readEntity(Cursor cursor, NotePageConfig entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNotePageId(cursor.getLong(offset + 1));
        entity.setNoteId(cursor.getLong(offset + 2));
        entity.setRotation(cursor.getInt(offset + 3));
        entity.setWidth(cursor.getInt(offset + 4));
        entity.setHeight(cursor.getInt(offset + 5));
        entity.setModelType(cursor.getInt(offset + 6));
        entity.setChapterId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setChapterName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setChapterVersion(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStartParagraph(cursor.getInt(offset + 10));
        entity.setEndParagraph(cursor.getInt(offset + 11));
        entity.setStartIndex(cursor.getInt(offset + 12));
        entity.setEndIndex(cursor.getInt(offset + 13));
    }

    /**
     * greenDAO's save inserts when this is false and updates when it is true, so an entity whose
     * _id was set by hand is treated as already stored.
     */
    @Override
    public boolean hasKey(NotePageConfig entity) {
        return entity.get_id() != null;
    }

}
