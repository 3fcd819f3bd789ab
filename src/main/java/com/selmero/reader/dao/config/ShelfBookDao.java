/*
 * Maps ShelfBook objects to rows of the SHELF_BOOK SQLite table for greenDAO, whose AbstractDao
 * base class calls the instance methods here. The Properties ordinals, the column order in
 * createTable, the 1-based positions in bindValues and the cursor offsets in readEntity share one
 * layout: ordinal n is bind position n+1 and cursor column offset+n. A column that is added or
 * moved must therefore change in all of them together. Writes go through bindValues, and reads go
 * through readEntity or readKey. After an insert, updateKeyAfterInsert copies the new row id back
 * into the object.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.ShelfBook;


import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SHELF_BOOK".
*/
public class ShelfBookDao extends AbstractDao<ShelfBook, Long> {

    /**
     * Holds the same table name that createTable and dropTable write literally into their SQL.
     */
    public static final String TABLENAME = "SHELF_BOOK";

    /**
     * Properties of entity ShelfBook.
     */
    public static class Properties {
        /**
         * This is the only property flagged as primary key (fourth argument true). It is a boxed
         * Long so that an unsaved book can hold null here until the insert assigns a row id.
         * Ordinal 0 is cursor column offset+0 and bind position 1.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * This is separate from _id. It is stored in its own NOT NULL column ID as a primitive
         * long, so it is never null and is bound on every write.
         */
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property ArchiveId = new Property(2, long.class, "archiveId", false, "ARCHIVE_ID");
        /**
         * Java booleans such as this one are kept as INTEGER 1 or 0. bindValues writes 1L or 0L,
         * and readEntity treats a non-zero value as true.
         */
        public final static Property IsArchive = new Property(3, boolean.class, "isArchive", false, "IS_ARCHIVE");
        /**
         * USER_ID, BOOK_ID and BOOK_VERSION together form the unique index built in createTable.
         */
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
        public final static Property FilePath = new Property(5, String.class, "filePath", false, "FILE_PATH");
        public final static Property BookType = new Property(6, String.class, "bookType", false, "BOOK_TYPE");
        public final static Property BookId = new Property(7, String.class, "bookId", false, "BOOK_ID");
        public final static Property BookName = new Property(8, String.class, "bookName", false, "BOOK_NAME");
        public final static Property BookVersion = new Property(9, String.class, "bookVersion", false, "BOOK_VERSION");
        public final static Property BookCoverUrl = new Property(10, String.class, "bookCoverUrl", false, "BOOK_COVER_URL");
        public final static Property BookClassify = new Property(11, String.class, "bookClassify", false, "BOOK_CLASSIFY");
        public final static Property BookAuthors = new Property(12, String.class, "bookAuthors", false, "BOOK_AUTHORS");
        public final static Property Translator = new Property(13, String.class, "translator", false, "TRANSLATOR");
        public final static Property FinishReading = new Property(14, boolean.class, "finishReading", false, "FINISH_READING");
        public final static Property ReadVisible = new Property(15, int.class, "readVisible", false, "READ_VISIBLE");
        public final static Property Progress = new Property(16, String.class, "progress", false, "PROGRESS");
        public final static Property ChapterId = new Property(17, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ParagraphIndex = new Property(18, int.class, "paragraphIndex", false, "PARAGRAPH_INDEX");
        public final static Property ElementIndex = new Property(19, int.class, "elementIndex", false, "ELEMENT_INDEX");
        public final static Property ReadTotalDuration = new Property(20, long.class, "readTotalDuration", false, "READ_TOTAL_DURATION");
        public final static Property NetState = new Property(21, int.class, "netState", false, "NET_STATE");
        /**
         * This is declared as byte but stored in an INTEGER column. Reads go through getShort and
         * then a cast back to byte.
         */
        public final static Property OperateState = new Property(22, byte.class, "operateState", false, "OPERATE_STATE");
        public final static Property IsTop = new Property(23, boolean.class, "isTop", false, "IS_TOP");
        public final static Property UpdateTime = new Property(24, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property WordCount = new Property(25, int.class, "wordCount", false, "WORD_COUNT");
        public final static Property IsGratis = new Property(26, boolean.class, "isGratis", false, "IS_GRATIS");
        public final static Property GratisChapter = new Property(27, int.class, "gratisChapter", false, "GRATIS_CHAPTER");
        public final static Property BookSource = new Property(28, int.class, "bookSource", false, "BOOK_SOURCE");
        public final static Property IsTogether = new Property(29, boolean.class, "isTogether", false, "IS_TOGETHER");
    }

    public ShelfBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes in front of both the table and the index. With ifNotExists true, a
        // repeated call leaves an existing table and index untouched. With false, a second call
        // fails because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields become NOT NULL columns, and String fields stay nullable TEXT. _id is
        // INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite uses it as the row id and, when an insert
        // leaves it NULL, assigns a value above any id used before. The unique index that follows
        // rejects a row whose USER_ID, BOOK_ID and BOOK_VERSION all equal an existing row's. Rows
        // with NULL in any of the three never clash, because SQLite treats NULLs as distinct in
        // unique indexes.
        db.execSQL("CREATE TABLE " + constraint + "\"SHELF_BOOK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"ARCHIVE_ID\" INTEGER NOT NULL ," + // 2: archiveId
                "\"IS_ARCHIVE\" INTEGER NOT NULL ," + // 3: isArchive
                "\"USER_ID\" TEXT," + // 4: userId
                "\"FILE_PATH\" TEXT," + // 5: filePath
                "\"BOOK_TYPE\" TEXT," + // 6: bookType
                "\"BOOK_ID\" TEXT," + // 7: bookId
                "\"BOOK_NAME\" TEXT," + // 8: bookName
                "\"BOOK_VERSION\" TEXT," + // 9: bookVersion
                "\"BOOK_COVER_URL\" TEXT," + // 10: bookCoverUrl
                "\"BOOK_CLASSIFY\" TEXT," + // 11: bookClassify
                "\"BOOK_AUTHORS\" TEXT," + // 12: bookAuthors
                "\"TRANSLATOR\" TEXT," + // 13: translator
                "\"FINISH_READING\" INTEGER NOT NULL ," + // 14: finishReading
                "\"READ_VISIBLE\" INTEGER NOT NULL ," + // 15: readVisible
                "\"PROGRESS\" TEXT," + // 16: progress
                "\"CHAPTER_ID\" TEXT," + // 17: chapterId
                "\"PARAGRAPH_INDEX\" INTEGER NOT NULL ," + // 18: paragraphIndex
                "\"ELEMENT_INDEX\" INTEGER NOT NULL ," + // 19: elementIndex
                "\"READ_TOTAL_DURATION\" INTEGER NOT NULL ," + // 20: readTotalDuration
                "\"NET_STATE\" INTEGER NOT NULL ," + // 21: netState
                "\"OPERATE_STATE\" INTEGER NOT NULL ," + // 22: operateState
                "\"IS_TOP\" INTEGER NOT NULL ," + // 23: isTop
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 24: updateTime
                "\"WORD_COUNT\" INTEGER NOT NULL ," + // 25: wordCount
                "\"IS_GRATIS\" INTEGER NOT NULL ," + // 26: isGratis
                "\"GRATIS_CHAPTER\" INTEGER NOT NULL ," + // 27: gratisChapter
                "\"BOOK_SOURCE\" INTEGER NOT NULL ," + // 28: bookSource
                "\"IS_TOGETHER\" INTEGER NOT NULL );"); // 29: isTogether
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SHELF_BOOK_USER_ID_DESC_BOOK_ID_DESC_BOOK_VERSION_DESC" +
                " ON \"SHELF_BOOK\"" +
                " (\"USER_ID\" DESC,\"BOOK_ID\" DESC,\"BOOK_VERSION\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing; with false it raises an
        // error. Dropping the table also removes its unique index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHELF_BOOK\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from one book in the column order of createTable.
     * Properties ordinal n goes to position n+1; for example, BookVersion (ordinal 9) goes to
     * position 10.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, ShelfBook entity) {
        // Statements are reused across entities, and null fields below are skipped rather than
        // bound. Without this call, a null userId would keep the previous book's value instead of
        // being written as NULL.
        stmt.clearBindings();
 
        // When _id is null, nothing is bound at position 1, so it stays NULL and SQLite generates
        // the key on insert.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // Primitive fields are bound unconditionally, matching their NOT NULL columns.
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getArchiveId());
        // true becomes 1 and false becomes 0.
        stmt.bindLong(4, entity.getIsArchive() ? 1L: 0L);
 
        // Each nullable String is bound only when present; an unbound position is written as NULL.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(6, filePath);
        }
 
        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(7, bookType);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(8, bookId);
        }
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(9, bookName);
        }
 
        String bookVersion = entity.getBookVersion();
        // bookVersion is checked by the unique index together with userId and bookId, so a clash
        // on all three makes the insert fail.
        if (bookVersion != null) {
            stmt.bindString(10, bookVersion);
        }
 
        String bookCoverUrl = entity.getBookCoverUrl();
        if (bookCoverUrl != null) {
            stmt.bindString(11, bookCoverUrl);
        }
 
        String bookClassify = entity.getBookClassify();
        if (bookClassify != null) {
            stmt.bindString(12, bookClassify);
        }
 
        String bookAuthors = entity.getBookAuthors();
        if (bookAuthors != null) {
            stmt.bindString(13, bookAuthors);
        }
 
        String translator = entity.getTranslator();
        if (translator != null) {
            stmt.bindString(14, translator);
        }
        stmt.bindLong(15, entity.getFinishReading() ? 1L: 0L);
        stmt.bindLong(16, entity.getReadVisible());
 
        String progress = entity.getProgress();
        if (progress != null) {
            stmt.bindString(17, progress);
        }
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(18, chapterId);
        }
        stmt.bindLong(19, entity.getParagraphIndex());
        stmt.bindLong(20, entity.getElementIndex());
        stmt.bindLong(21, entity.getReadTotalDuration());
        stmt.bindLong(22, entity.getNetState());
        // The byte widens to long with its sign kept, so an operateState of -3 is stored as -3.
        stmt.bindLong(23, entity.getOperateState());
        stmt.bindLong(24, entity.getIsTop() ? 1L: 0L);
        stmt.bindLong(25, entity.getUpdateTime());
        stmt.bindLong(26, entity.getWordCount());
        stmt.bindLong(27, entity.getIsGratis() ? 1L: 0L);
        stmt.bindLong(28, entity.getGratisChapter());
        stmt.bindLong(29, entity.getBookSource());
        // Position 30 is the last one and matches ordinal 29, the thirtieth column.
        stmt.bindLong(30, entity.getIsTogether() ? 1L: 0L);
    }

    /**
     * Same mapping as the SQLiteStatement overload, but for greenDAO's Database statement type.
     * Both overloads must bind the same positions, or the two write paths would store different
     * rows.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, ShelfBook entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getArchiveId());
        stmt.bindLong(4, entity.getIsArchive() ? 1L: 0L);
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(6, filePath);
        }
 
        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(7, bookType);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(8, bookId);
        }
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(9, bookName);
        }
 
        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(10, bookVersion);
        }
 
        String bookCoverUrl = entity.getBookCoverUrl();
        if (bookCoverUrl != null) {
            stmt.bindString(11, bookCoverUrl);
        }
 
        String bookClassify = entity.getBookClassify();
        if (bookClassify != null) {
            stmt.bindString(12, bookClassify);
        }
 
        String bookAuthors = entity.getBookAuthors();
        if (bookAuthors != null) {
            stmt.bindString(13, bookAuthors);
        }
 
        String translator = entity.getTranslator();
        if (translator != null) {
            stmt.bindString(14, translator);
        }
        stmt.bindLong(15, entity.getFinishReading() ? 1L: 0L);
        stmt.bindLong(16, entity.getReadVisible());
 
        String progress = entity.getProgress();
        if (progress != null) {
            stmt.bindString(17, progress);
        }
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(18, chapterId);
        }
        stmt.bindLong(19, entity.getParagraphIndex());
        stmt.bindLong(20, entity.getElementIndex());
        stmt.bindLong(21, entity.getReadTotalDuration());
        stmt.bindLong(22, entity.getNetState());
        stmt.bindLong(23, entity.getOperateState());
        stmt.bindLong(24, entity.getIsTop() ? 1L: 0L);
        stmt.bindLong(25, entity.getUpdateTime());
        stmt.bindLong(26, entity.getWordCount());
        stmt.bindLong(27, entity.getIsGratis() ? 1L: 0L);
        stmt.bindLong(28, entity.getGratisChapter());
        stmt.bindLong(29, entity.getBookSource());
        stmt.bindLong(30, entity.getIsTogether() ? 1L: 0L);
    }

    /**
     * Returns null for a null entity, and also for a book not yet inserted, whose _id is still
     * null.
     */
    @Override
    public Long getKey(ShelfBook entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Returning true declares ShelfBook mutable. updateKeyAfterInsert and the three-argument
     * readEntity both write into existing instances.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Builds a new book from the row whose first column is at offset. The same code reads a plain
     * table query (offset 0) and a row where these columns start later. Arguments follow the
     * constructor order, one per column in ordinal order. NULL text becomes null, and NOT NULL
     * columns are read directly.
     */
    @Override
    public ShelfBook readEntity(Cursor cursor, int offset) {
        // Booleans are read with getShort and compared to 0, so a stored 1 gives true.
        // operateState is read as a short and cast to byte, turning a stored -3 back into -3.
        ShelfBook entity = new ShelfBook( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.getLong(offset + 2), // archiveId
            cursor.getShort(offset + 3) != 0, // isArchive
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // filePath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bookType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // bookId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // bookName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // bookVersion
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // bookCoverUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // bookClassify
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // bookAuthors
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // translator
            cursor.getShort(offset + 14) != 0, // finishReading
            cursor.getInt(offset + 15), // readVisible
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // progress
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // chapterId
            cursor.getInt(offset + 18), // paragraphIndex
            cursor.getInt(offset + 19), // elementIndex
            cursor.getLong(offset + 20), // readTotalDuration
            cursor.getInt(offset + 21), // netState
            (byte) cursor.getShort(offset + 22), // operateState
            cursor.getShort(offset + 23) != 0, // isTop
            cursor.getLong(offset + 24), // updateTime
            cursor.getInt(offset + 25), // wordCount
            cursor.getShort(offset + 26) != 0, // isGratis
            cursor.getInt(offset + 27), // gratisChapter
            cursor.getInt(offset + 28), // bookSource
            cursor.getShort(offset + 29) != 0 // isTogether
        );
        return entity;
    }
    
    /**
     * Receives SQLite's row id after an insert. Because _id is an INTEGER PRIMARY KEY, it is that
     * row id, and copying it into the entity lets later updates and deletes find the row. For
     * example, an insert returning row 42 sets _id to 42 and returns 42.
     */
    @Override
    public final Long updateKeyAfterInsert(ShelfBook entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    /**
     * Reads only the key column at offset+0, giving null if that column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Overwrites the fields of an existing book from the row instead of creating one, using the
     * same offsets and conversions as the constructor path. All thirty fields are set, so nothing
     * from the object's earlier state survives.
     */
    @Override
    public void readEntity(Cursor cursor, ShelfBook entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setArchiveId(cursor.getLong(offset + 2));
        // Any non-zero stored value reads as true, not only 1.
        entity.setIsArchive(cursor.getShort(offset + 3) != 0);
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFilePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBookType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBookId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBookName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBookVersion(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBookCoverUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBookClassify(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBookAuthors(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTranslator(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFinishReading(cursor.getShort(offset + 14) != 0);
        entity.setReadVisible(cursor.getInt(offset + 15));
        entity.setProgress(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setChapterId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setParagraphIndex(cursor.getInt(offset + 18));
        entity.setElementIndex(cursor.getInt(offset + 19));
        entity.setReadTotalDuration(cursor.getLong(offset + 20));
        entity.setNetState(cursor.getInt(offset + 21));
        entity.setOperateState((byte) cursor.getShort(offset + 22));
        entity.setIsTop(cursor.getShort(offset + 23) != 0);
        entity.setUpdateTime(cursor.getLong(offset + 24));
        entity.setWordCount(cursor.getInt(offset + 25));
        entity.setIsGratis(cursor.getShort(offset + 26) != 0);
        entity.setGratisChapter(cursor.getInt(offset + 27));
        entity.setBookSource(cursor.getInt(offset + 28));
        entity.setIsTogether(cursor.getShort(offset + 29) != 0);
    }

    /**
     * True only once _id is set, which after an insert is done by updateKeyAfterInsert. The entity
     * must not be null, because get_id is called on it directly.
     */
    @Override
    public boolean hasKey(ShelfBook entity) {
        return entity.get_id() != null;
    }

}
