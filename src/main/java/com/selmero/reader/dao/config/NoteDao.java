/*
 * Maps Note entities to the NOTE SQLite table for greenDAO's AbstractDao, one row per unique
 * noteId, with its page, book, chapter and text-range fields. The two bindValues overloads write
 * parameters 1 to 27, and the two readEntity methods read the same 27 columns from a cursor
 * offset. Properties, the CREATE statement, the binders and the readers therefore share one column
 * order. Nullable text columns and the pageNoteId list are left unbound when null and read back as
 * null, and the list passes through pageNoteIdConverter both ways. Booleans are stored as 0 or 1,
 * and _id is filled from the insert's row id.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.json.LongListConverter;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

/**
 * DAO for table "NOTE".
*/
public class NoteDao extends AbstractDao<com.selmero.reader.dao.bean.Note, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which do not read this field.
     */
    public static final String TABLENAME = "NOTE";
    /**
     * Converts the pageNoteId list to the text stored in PAGE_NOTE_ID and back. Both binders and
     * readEntity use it.
     */
    public final LongListConverter pageNoteIdConverter = new LongListConverter();

    /**
     * Properties of entity Note, mapping each field to its column.
     */
    public static class Properties {
        /**
         * The bind index is ordinal + 1 and the read column is offset + ordinal, so CLIENT_TIME
         * (ordinal 26) is bound at 27 and read at offset + 26. Adding or moving a column needs
         * matching changes here, in the CREATE statement, in both binders and in readEntity.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property NoteId = new Property(1, long.class, "noteId", false, "NOTE_ID");
        /**
         * Typed String.class although the entity holds a list of Long, because the column stores
         * the converter's text.
         */
        public final static Property PageNoteId = new Property(2, String.class, "pageNoteId", false, "PAGE_NOTE_ID");
        public final static Property PageIndex = new Property(3, int.class, "pageIndex", false, "PAGE_INDEX");
        public final static Property ArchiveId = new Property(4, long.class, "archiveId", false, "ARCHIVE_ID");
        public final static Property NoteType = new Property(5, int.class, "noteType", false, "NOTE_TYPE");
        public final static Property NoteName = new Property(6, String.class, "noteName", false, "NOTE_NAME");
        public final static Property BookId = new Property(7, String.class, "bookId", false, "BOOK_ID");
        public final static Property BookVersion = new Property(8, String.class, "bookVersion", false, "BOOK_VERSION");
        public final static Property BookType = new Property(9, String.class, "bookType", false, "BOOK_TYPE");
        public final static Property BookSource = new Property(10, int.class, "bookSource", false, "BOOK_SOURCE");
        public final static Property UserBookId = new Property(11, long.class, "userBookId", false, "USER_BOOK_ID");
        public final static Property BookAuthors = new Property(12, String.class, "bookAuthors", false, "BOOK_AUTHORS");
        public final static Property Cove = new Property(13, String.class, "cove", false, "COVE");
        public final static Property WordCount = new Property(14, int.class, "wordCount", false, "WORD_COUNT");
        /**
         * isFree, like IsTop at ordinal 24, is a boolean property kept in an INTEGER NOT NULL
         * column.
         */
        public final static Property IsFree = new Property(15, boolean.class, "isFree", false, "IS_FREE");
        public final static Property FreeNum = new Property(16, int.class, "freeNum", false, "FREE_NUM");
        public final static Property ChapterId = new Property(17, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ChapterName = new Property(18, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static Property ChapterVersion = new Property(19, String.class, "chapterVersion", false, "CHAPTER_VERSION");
        /**
         * START_PARAGRAPH through END_INDEX (ordinals 20 to 23) are plain int columns, bound and
         * read as given, with no check between start and end values.
         */
        public final static Property StartParagraph = new Property(20, int.class, "startParagraph", false, "START_PARAGRAPH");
        public final static Property EndParagraph = new Property(21, int.class, "endParagraph", false, "END_PARAGRAPH");
        public final static Property StartIndex = new Property(22, int.class, "startIndex", false, "START_INDEX");
        public final static Property EndIndex = new Property(23, int.class, "endIndex", false, "END_INDEX");
        public final static Property IsTop = new Property(24, boolean.class, "isTop", false, "IS_TOP");
        public final static Property ReadVisible = new Property(25, int.class, "readVisible", false, "READ_VISIBLE");
        /**
         * The last ordinal is 26, so a Note row spans cursor columns offset through offset + 26.
         */
        public final static Property ClientTime = new Property(26, long.class, "clientTime", false, "CLIENT_TIME");
    }


    /**
     * Passes config and session to AbstractDao; the converter field is initialised with the
     * instance, before any bind or read can use it.
     */
    public NoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The prefix covers the table alone; apart from the automatic index SQLite builds for the
        // UNIQUE NOTE_ID column, no index is created.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id and the TEXT columns allow NULL. Every other INTEGER column is NOT NULL, which
        // is why the binders bind those unconditionally and the readers skip isNull for them. A
        // plain insert that repeats an existing NOTE_ID fails the UNIQUE constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"NOTE_ID\" INTEGER NOT NULL UNIQUE ," + // 1: noteId
                "\"PAGE_NOTE_ID\" TEXT," + // 2: pageNoteId
                "\"PAGE_INDEX\" INTEGER NOT NULL ," + // 3: pageIndex
                "\"ARCHIVE_ID\" INTEGER NOT NULL ," + // 4: archiveId
                "\"NOTE_TYPE\" INTEGER NOT NULL ," + // 5: noteType
                "\"NOTE_NAME\" TEXT," + // 6: noteName
                "\"BOOK_ID\" TEXT," + // 7: bookId
                "\"BOOK_VERSION\" TEXT," + // 8: bookVersion
                "\"BOOK_TYPE\" TEXT," + // 9: bookType
                "\"BOOK_SOURCE\" INTEGER NOT NULL ," + // 10: bookSource
                "\"USER_BOOK_ID\" INTEGER NOT NULL ," + // 11: userBookId
                "\"BOOK_AUTHORS\" TEXT," + // 12: bookAuthors
                "\"COVE\" TEXT," + // 13: cove
                "\"WORD_COUNT\" INTEGER NOT NULL ," + // 14: wordCount
                "\"IS_FREE\" INTEGER NOT NULL ," + // 15: isFree
                "\"FREE_NUM\" INTEGER NOT NULL ," + // 16: freeNum
                "\"CHAPTER_ID\" TEXT," + // 17: chapterId
                "\"CHAPTER_NAME\" TEXT," + // 18: chapterName
                "\"CHAPTER_VERSION\" TEXT," + // 19: chapterVersion
                "\"START_PARAGRAPH\" INTEGER NOT NULL ," + // 20: startParagraph
                "\"END_PARAGRAPH\" INTEGER NOT NULL ," + // 21: endParagraph
                "\"START_INDEX\" INTEGER NOT NULL ," + // 22: startIndex
                "\"END_INDEX\" INTEGER NOT NULL ," + // 23: endIndex
                "\"IS_TOP\" INTEGER NOT NULL ," + // 24: isTop
                "\"READ_VISIBLE\" INTEGER NOT NULL ," + // 25: readVisible
                "\"CLIENT_TIME\" INTEGER NOT NULL );"); // 26: clientTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Without IF EXISTS, execSQL throws when NOTE is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, com.selmero.reader.dao.bean.Note entity) {
        // The statement may be reused, so clearing is needed: every parameter skipped below for a
        // null value must be NULL rather than a value left from the previous entity.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // Left unbound when null, so SQLite's AUTOINCREMENT picks the key; updateKeyAfterInsert
        // then copies it onto the entity.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getNoteId());
 
        java.util.List<Long> pageNoteId = entity.getPageNoteId();
        // A null list is stored as NULL and never reaches the converter. readEntity mirrors this by
        // returning null for a NULL column.
        if (pageNoteId != null) {
            stmt.bindString(3, pageNoteIdConverter.convertToDatabaseValue(pageNoteId));
        }
        stmt.bindLong(4, entity.getPageIndex());
        stmt.bindLong(5, entity.getArchiveId());
        stmt.bindLong(6, entity.getNoteType());
 
        // Each nullable string below follows one pattern. Null leaves its parameter NULL, while an
        // empty string is bound as an empty string, so readEntity keeps the two apart.
        String noteName = entity.getNoteName();
        if (noteName != null) {
            stmt.bindString(7, noteName);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(8, bookId);
        }
 
        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(9, bookVersion);
        }
 
        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(10, bookType);
        }
        // Int fields are widened to long for bindLong; readEntity narrows bookSource and the other
        // int columns back with getInt.
        stmt.bindLong(11, entity.getBookSource());
        stmt.bindLong(12, entity.getUserBookId());
 
        String bookAuthors = entity.getBookAuthors();
        if (bookAuthors != null) {
            stmt.bindString(13, bookAuthors);
        }
 
        String cove = entity.getCove();
        if (cove != null) {
            stmt.bindString(14, cove);
        }
        stmt.bindLong(15, entity.getWordCount());
        // true is stored as 1 and false as 0. readEntity treats any nonzero value as true.
        stmt.bindLong(16, entity.getIsFree() ? 1L: 0L);
        stmt.bindLong(17, entity.getFreeNum());
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(18, chapterId);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(19, chapterName);
        }
 
        String chapterVersion = entity.getChapterVersion();
        if (chapterVersion != null) {
            stmt.bindString(20, chapterVersion);
        }
        stmt.bindLong(21, entity.getStartParagraph());
        stmt.bindLong(22, entity.getEndParagraph());
        stmt.bindLong(23, entity.getStartIndex());
        stmt.bindLong(24, entity.getEndIndex());
        // IS_TOP uses the same 1 or 0 encoding as IS_FREE above.
        stmt.bindLong(25, entity.getIsTop() ? 1L: 0L);
        stmt.bindLong(26, entity.getReadVisible());
        // CLIENT_TIME fills parameter 27, the last placeholder.
        stmt.bindLong(27, entity.getClientTime());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, com.selmero.reader.dao.bean.Note entity) {
        // Same sequence as the DatabaseStatement overload, written for Android's SQLiteStatement.
        // Any change to one binder's indexes, null checks or encodings must be made in both.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getNoteId());
 
        java.util.List<Long> pageNoteId = entity.getPageNoteId();
        // As in the other binder, a null list leaves parameter 3 NULL.
        if (pageNoteId != null) {
            stmt.bindString(3, pageNoteIdConverter.convertToDatabaseValue(pageNoteId));
        }
        stmt.bindLong(4, entity.getPageIndex());
        stmt.bindLong(5, entity.getArchiveId());
        stmt.bindLong(6, entity.getNoteType());
 
        String noteName = entity.getNoteName();
        if (noteName != null) {
            stmt.bindString(7, noteName);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(8, bookId);
        }
 
        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(9, bookVersion);
        }
 
        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(10, bookType);
        }
        stmt.bindLong(11, entity.getBookSource());
        stmt.bindLong(12, entity.getUserBookId());
 
        String bookAuthors = entity.getBookAuthors();
        if (bookAuthors != null) {
            stmt.bindString(13, bookAuthors);
        }
 
        String cove = entity.getCove();
        if (cove != null) {
            stmt.bindString(14, cove);
        }
        stmt.bindLong(15, entity.getWordCount());
        // isFree is encoded as 1 or 0 here too, matching readEntity's nonzero check.
        stmt.bindLong(16, entity.getIsFree() ? 1L: 0L);
        stmt.bindLong(17, entity.getFreeNum());
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(18, chapterId);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(19, chapterName);
        }
 
        String chapterVersion = entity.getChapterVersion();
        if (chapterVersion != null) {
            stmt.bindString(20, chapterVersion);
        }
        stmt.bindLong(21, entity.getStartParagraph());
        stmt.bindLong(22, entity.getEndParagraph());
        stmt.bindLong(23, entity.getStartIndex());
        stmt.bindLong(24, entity.getEndIndex());
        stmt.bindLong(25, entity.getIsTop() ? 1L: 0L);
        stmt.bindLong(26, entity.getReadVisible());
        stmt.bindLong(27, entity.getClientTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first, so a NULL _id is returned as null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public com.selmero.reader.dao.bean.Note readEntity(Cursor cursor, int offset) {
        // The 27 constructor arguments follow column order, so the Note constructor's parameter
        // order must match Properties exactly. Swapping two same-typed neighbours, such as
        // startIndex and endIndex, would still compile but would put each value in the other's
        // field. With offset 0, chapterId comes from column 17 and clientTime from column 26.
        // isFree and isTop use getShort != 0, so a stored 2 also reads as true.
        com.selmero.reader.dao.bean.Note entity = new com.selmero.reader.dao.bean.Note( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // noteId
            cursor.isNull(offset + 2) ? null : pageNoteIdConverter.convertToEntityProperty(cursor.getString(offset + 2)), // pageNoteId
            cursor.getInt(offset + 3), // pageIndex
            cursor.getLong(offset + 4), // archiveId
            cursor.getInt(offset + 5), // noteType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // noteName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // bookId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // bookVersion
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // bookType
            cursor.getInt(offset + 10), // bookSource
            cursor.getLong(offset + 11), // userBookId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // bookAuthors
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // cove
            cursor.getInt(offset + 14), // wordCount
            cursor.getShort(offset + 15) != 0, // isFree
            cursor.getInt(offset + 16), // freeNum
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // chapterId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // chapterName
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // chapterVersion
            cursor.getInt(offset + 20), // startParagraph
            cursor.getInt(offset + 21), // endParagraph
            cursor.getInt(offset + 22), // startIndex
            cursor.getInt(offset + 23), // endIndex
            cursor.getShort(offset + 24) != 0, // isTop
            cursor.getInt(offset + 25), // readVisible
            cursor.getLong(offset + 26) // clientTime
        );
        return entity;
    }
    
    @Override
    public final Long updateKeyAfterInsert(com.selmero.reader.dao.bean.Note entity, long rowId) {
        // _id is INTEGER PRIMARY KEY and so aliases the rowid; the rowId SQLite reports after an
        // insert is therefore the new key, which is set on the entity and returned.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(com.selmero.reader.dao.bean.Note entity) {
        // Null-safe, unlike hasKey, which dereferences entity at once.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true reports that Note entities can be changed in place, which the
        // setter-based readEntity below relies on.
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, com.selmero.reader.dao.bean.Note entity, int offset) {
        // Refreshes an existing entity through setters, reading the same columns with the same
        // null and boolean handling as the constructing readEntity. A column added to one reader
        // must be added to the other.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNoteId(cursor.getLong(offset + 1));
        // A NULL PAGE_NOTE_ID sets the list to null, and any non-NULL text is handed to the
        // converter to rebuild the list.
        entity.setPageNoteId(cursor.isNull(offset + 2) ? null : pageNoteIdConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setPageIndex(cursor.getInt(offset + 3));
        entity.setArchiveId(cursor.getLong(offset + 4));
        entity.setNoteType(cursor.getInt(offset + 5));
        entity.setNoteName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBookId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBookVersion(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBookType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBookSource(cursor.getInt(offset + 10));
        entity.setUserBookId(cursor.getLong(offset + 11));
        entity.setBookAuthors(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCove(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setWordCount(cursor.getInt(offset + 14));
        // Any nonzero stored value, not only 1, sets isFree to true.
        entity.setIsFree(cursor.getShort(offset + 15) != 0);
        entity.setFreeNum(cursor.getInt(offset + 16));
        entity.setChapterId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setChapterName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setChapterVersion(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setStartParagraph(cursor.getInt(offset + 20));
        entity.setEndParagraph(cursor.getInt(offset + 21));
        entity.setStartIndex(cursor.getInt(offset + 22));
        entity.setEndIndex(cursor.getInt(offset + 23));
        entity.setIsTop(cursor.getShort(offset + 24) != 0);
        entity.setReadVisible(cursor.getInt(offset + 25));
        // clientTime is read last, at offset + 26, matching parameter 27 in the binders.
        entity.setClientTime(cursor.getLong(offset + 26));
    }

    @Override
    public boolean hasKey(com.selmero.reader.dao.bean.Note entity) {
        // True once _id is set, either by the caller or by updateKeyAfterInsert after an insert; a
        // null entity throws here.
        return entity.get_id() != null;
    }

}
