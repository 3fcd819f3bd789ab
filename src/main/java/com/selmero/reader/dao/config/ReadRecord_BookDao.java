/*
 * Maps ReadRecord_Book objects, which hold a user and book identity, book metadata, a chapter
 * reference, paragraph and element indices, two progress strings and a long time value, to the
 * READ_RECORD__BOOK table through greenDAO's AbstractDao callbacks. Eighteen columns keep one
 * order across Properties, createTable, both bindValues overloads and both readEntity methods:
 * ordinal n is read at cursor offset+n and bound at index n+1. The unique index on USER_ID,
 * BOOK_ID, BOOK_TYPE and BOOK_VERSION allows one row per combination, so inserting a repeat fails;
 * SQLite treats NULLs as distinct, so rows with a NULL in any of those four columns are not
 * matched against each other. The id stays null until updateKeyAfterInsert stores the row id.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.ReadRecord_Book;


import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "READ_RECORD__BOOK".
*/
public class ReadRecord_BookDao extends AbstractDao<ReadRecord_Book, Long> {

    /**
     * Contains a double underscore and must agree with the quoted name written literally in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "READ_RECORD__BOOK";

    /**
     * Properties of entity ReadRecord_Book.
    */
    public static class Properties {
        /**
         * The only key property; field id maps to column _id, and its Long type lets it be null
         * before insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property BookId = new Property(2, String.class, "bookId", false, "BOOK_ID");
        public final static Property BookName = new Property(3, String.class, "bookName", false, "BOOK_NAME");
        public final static Property Cove = new Property(4, String.class, "cove", false, "COVE");
        public final static Property BookType = new Property(5, String.class, "bookType", false, "BOOK_TYPE");
        /**
         * The first primitive property, so its column is NOT NULL and it is always bound; the
         * String properties around it map to nullable TEXT.
         */
        public final static Property BookSource = new Property(6, int.class, "bookSource", false, "BOOK_SOURCE");
        public final static Property BookVersion = new Property(7, String.class, "bookVersion", false, "BOOK_VERSION");
        public final static Property WordCount = new Property(8, int.class, "wordCount", false, "WORD_COUNT");
        public final static Property ChapterId = new Property(9, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ChapterName = new Property(10, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static Property ChapterVersion = new Property(11, String.class, "chapterVersion", false, "CHAPTER_VERSION");
        public final static Property ParaIndex = new Property(12, int.class, "paraIndex", false, "PARA_INDEX");
        public final static Property ElemIndex = new Property(13, int.class, "elemIndex", false, "ELEM_INDEX");
        public final static Property Progress = new Property(14, String.class, "progress", false, "PROGRESS");
        public final static Property RealProgress = new Property(15, String.class, "realProgress", false, "REAL_PROGRESS");
        /**
         * The one primitive long besides the key, so it is bound and read as a long; the other
         * primitive columns are int.
         */
        public final static Property Time = new Property(16, long.class, "time", false, "TIME");
        public final static Property ReadRange = new Property(17, int.class, "readRange", false, "READ_RANGE");
    }


    /**
     * Both arguments are passed straight to AbstractDao, which uses them for its own insert, query
     * and update operations.
     */
    public ReadRecord_BookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Reused in the index statement, so ifNotExists turns both the table and index creation
        // into no-ops on an existing schema.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order follows the Properties ordinals, and NOT NULL marks exactly the columns
        // backed by primitive fields; the unique index created next spans user, book id, type and
        // version.
        db.execSQL("CREATE TABLE " + constraint + "\"READ_RECORD__BOOK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"BOOK_ID\" TEXT," + // 2: bookId
                "\"BOOK_NAME\" TEXT," + // 3: bookName
                "\"COVE\" TEXT," + // 4: cove
                "\"BOOK_TYPE\" TEXT," + // 5: bookType
                "\"BOOK_SOURCE\" INTEGER NOT NULL ," + // 6: bookSource
                "\"BOOK_VERSION\" TEXT," + // 7: bookVersion
                "\"WORD_COUNT\" INTEGER NOT NULL ," + // 8: wordCount
                "\"CHAPTER_ID\" TEXT," + // 9: chapterId
                "\"CHAPTER_NAME\" TEXT," + // 10: chapterName
                "\"CHAPTER_VERSION\" TEXT," + // 11: chapterVersion
                "\"PARA_INDEX\" INTEGER NOT NULL ," + // 12: paraIndex
                "\"ELEM_INDEX\" INTEGER NOT NULL ," + // 13: elemIndex
                "\"PROGRESS\" TEXT," + // 14: progress
                "\"REAL_PROGRESS\" TEXT," + // 15: realProgress
                "\"TIME\" INTEGER NOT NULL ," + // 16: time
                "\"READ_RANGE\" INTEGER NOT NULL );"); // 17: readRange
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_READ_RECORD__BOOK_USER_ID_DESC_BOOK_ID_DESC_BOOK_TYPE_DESC_BOOK_VERSION_DESC" +
                " ON \"READ_RECORD__BOOK\"" +
                " (\"USER_ID\" DESC,\"BOOK_ID\" DESC,\"BOOK_TYPE\" DESC,\"BOOK_VERSION\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists SQLite fails on a missing table; the unique index disappears with the
        // table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READ_RECORD__BOOK\"";
        db.execSQL(sql);
    }

    /** Binds the entity's columns to a database statement wrapper. */
    @Override
    public final void bindValues(DatabaseStatement stmt, ReadRecord_Book entity) {
        // Resets all 18 parameters to NULL, so each null field skipped below is stored as SQL NULL
        // rather than a value from an earlier bind.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, letting SQLite assign the next AUTOINCREMENT row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(3, bookId);
        }
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(4, bookName);
        }
 
        String cove = entity.getCove();
        if (cove != null) {
            stmt.bindString(5, cove);
        }
 
        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(6, bookType);
        }
        // Ordinal 6 binds at index 7; primitive fields have no null check because they can never
        // be null.
        stmt.bindLong(7, entity.getBookSource());
 
        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(8, bookVersion);
        }
        stmt.bindLong(9, entity.getWordCount());
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(10, chapterId);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(11, chapterName);
        }
 
        String chapterVersion = entity.getChapterVersion();
        if (chapterVersion != null) {
            stmt.bindString(12, chapterVersion);
        }
        // paraIndex (ordinal 12) and elemIndex (ordinal 13) bind at 13 and 14, between the chapter
        // strings and the progress strings.
        stmt.bindLong(13, entity.getParaIndex());
        stmt.bindLong(14, entity.getElemIndex());
 
        String progress = entity.getProgress();
        if (progress != null) {
            stmt.bindString(15, progress);
        }
 
        String realProgress = entity.getRealProgress();
        if (realProgress != null) {
            stmt.bindString(16, realProgress);
        }
        // time keeps its full long value; readRange, the last ordinal (17), binds at the highest
        // index, 18.
        stmt.bindLong(17, entity.getTime());
        stmt.bindLong(18, entity.getReadRange());
    }

    /** Binds the entity's columns to an Android SQLite statement. */
    @Override
    public final void bindValues(SQLiteStatement stmt, ReadRecord_Book entity) {
        // Performs the same bindings as the DatabaseStatement overload; a column added or moved
        // must be changed in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(3, bookId);
        }
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(4, bookName);
        }
 
        String cove = entity.getCove();
        if (cove != null) {
            stmt.bindString(5, cove);
        }
 
        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(6, bookType);
        }
        stmt.bindLong(7, entity.getBookSource());
 
        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(8, bookVersion);
        }
        stmt.bindLong(9, entity.getWordCount());
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(10, chapterId);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(11, chapterName);
        }
 
        String chapterVersion = entity.getChapterVersion();
        if (chapterVersion != null) {
            stmt.bindString(12, chapterVersion);
        }
        stmt.bindLong(13, entity.getParaIndex());
        stmt.bindLong(14, entity.getElemIndex());
 
        String progress = entity.getProgress();
        if (progress != null) {
            stmt.bindString(15, progress);
        }
 
        String realProgress = entity.getRealProgress();
        if (realProgress != null) {
            stmt.bindString(16, realProgress);
        }
        stmt.bindLong(17, entity.getTime());
        stmt.bindLong(18, entity.getReadRange());
    }

    /** Reads the primary key at the given cursor offset. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; the key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Builds an entity from the cursor row starting at the given offset. */
    @Override
    public ReadRecord_Book readEntity(Cursor cursor, int offset) {
        // Nullable TEXT columns go through isNull so SQL NULL becomes Java null, while NOT NULL
        // columns are read directly into primitives; with offset 3, bookSource comes from column 9
        // and readRange from column 20.
        ReadRecord_Book entity = new ReadRecord_Book( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bookName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cove
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bookType
            cursor.getInt(offset + 6), // bookSource
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // bookVersion
            cursor.getInt(offset + 8), // wordCount
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // chapterId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // chapterName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // chapterVersion
            cursor.getInt(offset + 12), // paraIndex
            cursor.getInt(offset + 13), // elemIndex
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // progress
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // realProgress
            cursor.getLong(offset + 16), // time
            cursor.getInt(offset + 17) // readRange
        );
        return entity;
    }
    
    /** Stores the row id generated on insert as the entity's key. */
    @Override
    public final Long updateKeyAfterInsert(ReadRecord_Book entity, long rowId) {
        // Stores the row id on the entity so hasKey and getKey report it afterwards, and returns
        // it for AbstractDao to use as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(ReadRecord_Book entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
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
     * Refreshes an existing object in place with the same offsets as the constructor-based
     * readEntity; each setter overwrites its field.
     */
    @Override
    public void readEntity(Cursor cursor, ReadRecord_Book entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBookName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCove(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBookType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBookSource(cursor.getInt(offset + 6));
        entity.setBookVersion(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setWordCount(cursor.getInt(offset + 8));
        entity.setChapterId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setChapterName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setChapterVersion(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setParaIndex(cursor.getInt(offset + 12));
        entity.setElemIndex(cursor.getInt(offset + 13));
        entity.setProgress(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRealProgress(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // Read with getLong because the field is a long, unlike the int columns read with getInt.
        entity.setTime(cursor.getLong(offset + 16));
        entity.setReadRange(cursor.getInt(offset + 17));
    }

    /**
     * greenDAO's save inserts when this is false and updates when true, so a hand-set id makes
     * save treat the record as already stored.
     */
    @Override
    public boolean hasKey(ReadRecord_Book entity) {
        return entity.getId() != null;
    }

}
