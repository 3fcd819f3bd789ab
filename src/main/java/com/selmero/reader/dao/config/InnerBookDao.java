/*
 * Maps InnerBook objects to rows of the INNER_BOOK table and back for greenDAO. The table key _id
 * is a nullable Long that SQLite assigns on insert, separate from the NOT NULL numeric id column
 * at position 1. Properties gives each column its position, bindValues writes the entity into a
 * statement in that order, and both readEntity forms read a cursor row back at the same positions
 * from a given offset. The isGratis flag is kept as an integer, 0 or 1. createTable, Properties,
 * the bindings and the readers must list the eighteen columns identically.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.InnerBook;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "INNER_BOOK".
*/
public class InnerBookDao extends AbstractDao<InnerBook, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "INNER_BOOK";

    /**
     * Properties of entity InnerBook.
    */
    public static class Properties {
        /**
         * Key column at ordinal 0. Bind indexes are ordinal + 1 because statement parameters count
         * from 1: for example, translator at ordinal 12 binds at 13 and reads at offset + 12.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * This id is a plain NOT NULL long, not the table key, and the schema has no UNIQUE
         * constraint, so duplicate values are not rejected.
         */
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property ArchiveId = new Property(2, long.class, "archiveId", false, "ARCHIVE_ID");
        public final static Property CategoryId = new Property(3, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property FilePath = new Property(4, String.class, "filePath", false, "FILE_PATH");
        public final static Property BookType = new Property(5, String.class, "bookType", false, "BOOK_TYPE");
        public final static Property BookId = new Property(6, String.class, "bookId", false, "BOOK_ID");
        public final static Property BookName = new Property(7, String.class, "bookName", false, "BOOK_NAME");
        public final static Property BookVersion = new Property(8, String.class, "bookVersion", false, "BOOK_VERSION");
        public final static Property BookCoverUrl = new Property(9, String.class, "bookCoverUrl", false, "BOOK_COVER_URL");
        public final static Property BookClassify = new Property(10, String.class, "bookClassify", false, "BOOK_CLASSIFY");
        public final static Property BookAuthors = new Property(11, String.class, "bookAuthors", false, "BOOK_AUTHORS");
        public final static Property Translator = new Property(12, String.class, "translator", false, "TRANSLATOR");
        public final static Property UpdatedTime = new Property(13, long.class, "updatedTime", false, "UPDATED_TIME");
        public final static Property WordCount = new Property(14, int.class, "wordCount", false, "WORD_COUNT");
        /**
         * Declared boolean but stored as an INTEGER column holding 1 for true and 0 for false.
         */
        public final static Property IsGratis = new Property(15, boolean.class, "isGratis", false, "IS_GRATIS");
        public final static Property GratisChapter = new Property(16, int.class, "gratisChapter", false, "GRATIS_CHAPTER");
        public final static Property Synckey = new Property(17, long.class, "synckey", false, "SYNCKEY");
    }

    public InnerBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true yields CREATE TABLE IF NOT EXISTS, so repeated calls on an existing
        // table do nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Among the numeric columns only _id may be NULL. Text columns accept NULL, and every
        // other INTEGER column is NOT NULL and always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"INNER_BOOK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"  + // 0: _id
                "\"ID\" INTEGER NOT NULL ,"  + // 1: id
                "\"ARCHIVE_ID\" INTEGER NOT NULL ,"  + // 2: archiveId
                "\"CATEGORY_ID\" TEXT,"  + // 3: categoryId
                "\"FILE_PATH\" TEXT,"  + // 4: filePath
                "\"BOOK_TYPE\" TEXT,"  + // 5: bookType
                "\"BOOK_ID\" TEXT,"  + // 6: bookId
                "\"BOOK_NAME\" TEXT,"  + // 7: bookName
                "\"BOOK_VERSION\" TEXT,"  + // 8: bookVersion
                "\"BOOK_COVER_URL\" TEXT,"  + // 9: bookCoverUrl
                "\"BOOK_CLASSIFY\" TEXT,"  + // 10: bookClassify
                "\"BOOK_AUTHORS\" TEXT,"  + // 11: bookAuthors
                "\"TRANSLATOR\" TEXT,"  + // 12: translator
                "\"UPDATED_TIME\" INTEGER NOT NULL ,"  + // 13: updatedTime
                "\"WORD_COUNT\" INTEGER NOT NULL ,"  + // 14: wordCount
                "\"IS_GRATIS\" INTEGER NOT NULL ,"  + // 15: isGratis
                "\"GRATIS_CHAPTER\" INTEGER NOT NULL ,"  + // 16: gratisChapter
                "\"SYNCKEY\" INTEGER NOT NULL );"); // 17: synckey
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true suppresses the error for a missing table. Dropping deletes all stored
        // rows.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INNER_BOOK\"";
        db.execSQL(sql);
    }

    /**
     * Binds through greenDAO's DatabaseStatement wrapper. The SQLiteStatement version below must
     * stay identical.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, InnerBook entity) {
        // Clearing resets all parameters to NULL, so a null string field skipped below is written
        // as NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long _id = entity.get_id();
        // Left unbound when null so SQLite picks a new _id on insert. updateKeyAfterInsert then
        // writes it back to the entity.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // id and archiveId are primitive longs and are always bound, so an entity carrying 0
        // stores 0, never NULL.
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getArchiveId());

        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(4, categoryId);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(5, filePath);
        }

        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(6, bookType);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(7, bookId);
        }

        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(8, bookName);
        }

        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(9, bookVersion);
        }

        String bookCoverUrl = entity.getBookCoverUrl();
        if (bookCoverUrl != null) {
            stmt.bindString(10, bookCoverUrl);
        }

        String bookClassify = entity.getBookClassify();
        if (bookClassify != null) {
            stmt.bindString(11, bookClassify);
        }

        String bookAuthors = entity.getBookAuthors();
        if (bookAuthors != null) {
            stmt.bindString(12, bookAuthors);
        }

        String translator = entity.getTranslator();
        if (translator != null) {
            stmt.bindString(13, translator);
        }
        stmt.bindLong(14, entity.getUpdatedTime());
        stmt.bindLong(15, entity.getWordCount());
        // The boolean is stored as 1L or 0L; readEntity turns any non-zero value back into true.
        stmt.bindLong(16, entity.getIsGratis() ? 1L: 0L);
        stmt.bindLong(17, entity.getGratisChapter());
        // synckey is the last parameter, 18, matching column index 17.
        stmt.bindLong(18, entity.getSynckey());
    }

    /**
     * Same bindings as above, for a raw Android SQLiteStatement.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, InnerBook entity) {
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getArchiveId());

        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(4, categoryId);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(5, filePath);
        }

        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(6, bookType);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(7, bookId);
        }

        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(8, bookName);
        }

        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(9, bookVersion);
        }

        String bookCoverUrl = entity.getBookCoverUrl();
        if (bookCoverUrl != null) {
            stmt.bindString(10, bookCoverUrl);
        }

        String bookClassify = entity.getBookClassify();
        if (bookClassify != null) {
            stmt.bindString(11, bookClassify);
        }

        String bookAuthors = entity.getBookAuthors();
        if (bookAuthors != null) {
            stmt.bindString(12, bookAuthors);
        }

        String translator = entity.getTranslator();
        if (translator != null) {
            stmt.bindString(13, translator);
        }
        stmt.bindLong(14, entity.getUpdatedTime());
        stmt.bindLong(15, entity.getWordCount());
        stmt.bindLong(16, entity.getIsGratis() ? 1L: 0L);
        stmt.bindLong(17, entity.getGratisChapter());
        stmt.bindLong(18, entity.getSynckey());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key at the entity's starting offset; a NULL value gives null instead of
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public InnerBook readEntity(Cursor cursor, int offset) {
        // Creates a new entity via its all-fields constructor, whose parameter order must follow
        // column order. Text columns map NULL to null, while NOT NULL numeric columns are read
        // directly.
        InnerBook entity = new InnerBook( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.getLong(offset + 2), // archiveId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // categoryId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // filePath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bookType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bookId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // bookName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // bookVersion
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // bookCoverUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // bookClassify
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // bookAuthors
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // translator
            cursor.getLong(offset + 13), // updatedTime
            cursor.getInt(offset + 14), // wordCount
            cursor.getShort(offset + 15) != 0, // isGratis
            cursor.getInt(offset + 16), // gratisChapter
            cursor.getLong(offset + 17) // synckey
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, InnerBook entity, int offset) {
        // Overwrites every field of an existing entity from the row, keeping the same object for
        // anyone holding it.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setArchiveId(cursor.getLong(offset + 2));
        entity.setCategoryId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFilePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBookType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBookId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBookName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBookVersion(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBookCoverUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBookClassify(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBookAuthors(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTranslator(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUpdatedTime(cursor.getLong(offset + 13));
        entity.setWordCount(cursor.getInt(offset + 14));
        // Any non-zero stored value reads as true: for example, 1 gives true and 0 gives false.
        entity.setIsGratis(cursor.getShort(offset + 15) != 0);
        entity.setGratisChapter(cursor.getInt(offset + 16));
        entity.setSynckey(cursor.getLong(offset + 17));
    }

    @Override
    public final Long updateKeyAfterInsert(InnerBook entity, long rowId) {
        // The insert's row ID is the _id, since _id is the INTEGER PRIMARY KEY. It is set on the
        // entity and returned as the key.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(InnerBook entity) {
        // A null entity returns null instead of throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InnerBook entity) {
        // Requires a non-null entity. Returns true once _id has a value, which an insert supplies
        // through updateKeyAfterInsert.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on InnerBook rows.
        return true;
    }

}
