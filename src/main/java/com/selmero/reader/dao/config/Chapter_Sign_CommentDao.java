/*
 * Maps Chapter_Sign_Comment entities to rows of the CHAPTER__SIGN__COMMENT SQLite table through
 * greenDAO's AbstractDao, which calls these hooks. createTable and dropTable manage the schema,
 * the two bindValues overloads turn an entity into parameters for insert and update statements,
 * and the readEntity and readKey methods turn cursor rows back into entities. Every one of these
 * relies on one shared column order, the ordinals 0 to 27 in Properties: SQL parameters use
 * ordinal + 1, and cursor reads use offset + ordinal. After an insert, updateKeyAfterInsert writes
 * the generated row id back into the entity, so later updates and deletes can find the row.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.Chapter_Sign_Comment;


import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

import org.greenrobot.greendao.database.DatabaseStatement;

public class Chapter_Sign_CommentDao extends AbstractDao<Chapter_Sign_Comment, Long> {

    /**
     * Table name as written in the CREATE and DROP statements below; the doubled underscores come
     * from the underscores in the entity name.
     */
    public static final String TABLENAME = "CHAPTER__SIGN__COMMENT";

    /**
     * Properties of entity Chapter_Sign_Comment.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal must match the column's position in createTable and the indexes used in
         * bindValues and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CommentUserId = new Property(1, Long.class, "commentUserId", false, "COMMENT_USER_ID");
        public final static Property BookId = new Property(2, String.class, "bookId", false, "BOOK_ID");
        public final static Property BookVersion = new Property(3, String.class, "bookVersion", false, "BOOK_VERSION");
        public final static Property BookType = new Property(4, String.class, "bookType", false, "BOOK_TYPE");
        /**
         * Properties with primitive types (int, long, boolean, byte) map to NOT NULL columns, and
         * boxed or String ones map to nullable columns.
         */
        public final static Property BookSource = new Property(5, int.class, "bookSource", false, "BOOK_SOURCE");
        public final static Property ChapterId = new Property(6, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ChapterName = new Property(7, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static Property ChapterVersion = new Property(8, String.class, "chapterVersion", false, "CHAPTER_VERSION");
        public final static Property CommentsCount = new Property(9, int.class, "commentsCount", false, "COMMENTS_COUNT");
        /**
         * Stored as INTEGER 0 or 1, since SQLite has no boolean type.
         */
        public final static Property Like = new Property(10, boolean.class, "like", false, "LIKE");
        public final static Property LikesCount = new Property(11, int.class, "likesCount", false, "LIKES_COUNT");
        public final static Property NoteId = new Property(12, long.class, "noteId", false, "NOTE_ID");
        public final static Property Type = new Property(13, int.class, "type", false, "TYPE");
        public final static Property Style = new Property(14, int.class, "style", false, "STYLE");
        public final static Property StartParagraph = new Property(15, int.class, "startParagraph", false, "START_PARAGRAPH");
        public final static Property EndParagraph = new Property(16, int.class, "endParagraph", false, "END_PARAGRAPH");
        public final static Property StartIndex = new Property(17, int.class, "startIndex", false, "START_INDEX");
        public final static Property EndIndex = new Property(18, int.class, "endIndex", false, "END_INDEX");
        public final static Property ClientTime = new Property(19, long.class, "clientTime", false, "CLIENT_TIME");
        public final static Property Content = new Property(20, String.class, "content", false, "CONTENT");
        public final static Property ChapterContent = new Property(21, String.class, "chapterContent", false, "CHAPTER_CONTENT");
        public final static Property Recommend = new Property(22, String.class, "recommend", false, "RECOMMEND");
        public final static Property Star = new Property(23, long.class, "star", false, "STAR");
        public final static Property Visible = new Property(24, int.class, "visible", false, "VISIBLE");
        public final static Property RelationNoteId = new Property(25, long.class, "relationNoteId", false, "RELATION_NOTE_ID");
        public final static Property State = new Property(26, byte.class, "state", false, "STATE");
        /**
         * Last column (ordinal 27); a new property must take ordinal 28, and table, bind and read
         * code must all be extended in the same order.
         */
        public final static Property SignTag = new Property(27, Long.class, "signTag", false, "SIGN_TAG");
    }


    /**
     * AbstractDao takes the table metadata from the config and the session that owns this DAO.
     */
    public Chapter_Sign_CommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on both the table and the index statement, so a repeated call with
        // ifNotExists true creates neither twice, while with false the second call fails on the
        // existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an AUTOINCREMENT primary key: inserting with a null id lets SQLite choose a new
        // id that is never reused, even after rows are deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAPTER__SIGN__COMMENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COMMENT_USER_ID\" INTEGER," + // 1: commentUserId
                "\"BOOK_ID\" TEXT," + // 2: bookId
                "\"BOOK_VERSION\" TEXT," + // 3: bookVersion
                "\"BOOK_TYPE\" TEXT," + // 4: bookType
                "\"BOOK_SOURCE\" INTEGER NOT NULL ," + // 5: bookSource
                "\"CHAPTER_ID\" TEXT," + // 6: chapterId
                "\"CHAPTER_NAME\" TEXT," + // 7: chapterName
                "\"CHAPTER_VERSION\" TEXT," + // 8: chapterVersion
                "\"COMMENTS_COUNT\" INTEGER NOT NULL ," + // 9: commentsCount
                "\"LIKE\" INTEGER NOT NULL ," + // 10: like
                "\"LIKES_COUNT\" INTEGER NOT NULL ," + // 11: likesCount
                "\"NOTE_ID\" INTEGER NOT NULL ," + // 12: noteId
                "\"TYPE\" INTEGER NOT NULL ," + // 13: type
                "\"STYLE\" INTEGER NOT NULL ," + // 14: style
                "\"START_PARAGRAPH\" INTEGER NOT NULL ," + // 15: startParagraph
                "\"END_PARAGRAPH\" INTEGER NOT NULL ," + // 16: endParagraph
                "\"START_INDEX\" INTEGER NOT NULL ," + // 17: startIndex
                "\"END_INDEX\" INTEGER NOT NULL ," + // 18: endIndex
                "\"CLIENT_TIME\" INTEGER NOT NULL ," + // 19: clientTime
                "\"CONTENT\" TEXT," + // 20: content
                "\"CHAPTER_CONTENT\" TEXT," + // 21: chapterContent
                "\"RECOMMEND\" TEXT," + // 22: recommend
                "\"STAR\" INTEGER NOT NULL ," + // 23: star
                "\"VISIBLE\" INTEGER NOT NULL ," + // 24: visible
                "\"RELATION_NOTE_ID\" INTEGER NOT NULL ," + // 25: relationNoteId
                "\"STATE\" INTEGER NOT NULL ," + // 26: state
                "\"SIGN_TAG\" INTEGER);"); // 27: signTag
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CHAPTER__SIGN__COMMENT_COMMENT_USER_ID_DESC_BOOK_ID_DESC_BOOK_VERSION_DESC_CHAPTER_ID_DESC_CHAPTER_VERSION_DESC_NOTE_ID_DESC ON \"CHAPTER__SIGN__COMMENT\"" +
                " (\"COMMENT_USER_ID\" DESC,\"BOOK_ID\" DESC,\"BOOK_VERSION\" DESC,\"CHAPTER_ID\" DESC,\"CHAPTER_VERSION\" DESC,\"NOTE_ID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops the table's unique index together with the table, so no separate DROP INDEX
        // is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAPTER__SIGN__COMMENT\"";
        db.execSQL(sql);
    }

    /**
     * Binds entity fields to the statement for greenDAO's Database wrapper; the SQLiteStatement
     * overload below must bind exactly the same values at the same indexes.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, Chapter_Sign_Comment entity) {
        // Clearing first matters because statements are reused: a nullable field that is skipped
        // below must stay NULL, not keep the value bound for the previous entity.
        stmt.clearBindings();
 
        // SQL parameters are 1-based, so the column with ordinal 0 goes to index 1; an unbound
        // (null) id lets SQLite assign one on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long commentUserId = entity.getCommentUserId();
        if (commentUserId != null) {
            stmt.bindLong(2, commentUserId);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(3, bookId);
        }
 
        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(4, bookVersion);
        }
 
        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(5, bookType);
        }
        // bookSource is primitive and always bound, meeting the column's NOT NULL constraint.
        stmt.bindLong(6, entity.getBookSource());
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(7, chapterId);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(8, chapterName);
        }
 
        String chapterVersion = entity.getChapterVersion();
        if (chapterVersion != null) {
            stmt.bindString(9, chapterVersion);
        }
        stmt.bindLong(10, entity.getCommentsCount());
        // The boolean is stored as 1 for true and 0 for false; readEntity turns any nonzero value
        // back into true.
        stmt.bindLong(11, entity.getLike() ? 1L: 0L);
        stmt.bindLong(12, entity.getLikesCount());
        stmt.bindLong(13, entity.getNoteId());
        stmt.bindLong(14, entity.getType());
        stmt.bindLong(15, entity.getStyle());
        stmt.bindLong(16, entity.getStartParagraph());
        stmt.bindLong(17, entity.getEndParagraph());
        stmt.bindLong(18, entity.getStartIndex());
        stmt.bindLong(19, entity.getEndIndex());
        stmt.bindLong(20, entity.getClientTime());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(21, content);
        }
 
        String chapterContent = entity.getChapterContent();
        if (chapterContent != null) {
            stmt.bindString(22, chapterContent);
        }
 
        String recommend = entity.getRecommend();
        if (recommend != null) {
            stmt.bindString(23, recommend);
        }
        stmt.bindLong(24, entity.getStar());
        stmt.bindLong(25, entity.getVisible());
        stmt.bindLong(26, entity.getRelationNoteId());
        // The byte state widens to a long, so a state of -3 is stored as -3.
        stmt.bindLong(27, entity.getState());
 
        Long signTag = entity.getSignTag();
        if (signTag != null) {
            // Parameter 28 is the last; it must equal the column count so every placeholder in
            // greenDAO's generated statements is covered.
            stmt.bindLong(28, signTag);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement;
     * changes must be made to both.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Chapter_Sign_Comment entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long commentUserId = entity.getCommentUserId();
        if (commentUserId != null) {
            stmt.bindLong(2, commentUserId);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(3, bookId);
        }
 
        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(4, bookVersion);
        }
 
        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(5, bookType);
        }
        stmt.bindLong(6, entity.getBookSource());
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(7, chapterId);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(8, chapterName);
        }
 
        String chapterVersion = entity.getChapterVersion();
        if (chapterVersion != null) {
            stmt.bindString(9, chapterVersion);
        }
        stmt.bindLong(10, entity.getCommentsCount());
        stmt.bindLong(11, entity.getLike() ? 1L: 0L);
        stmt.bindLong(12, entity.getLikesCount());
        stmt.bindLong(13, entity.getNoteId());
        stmt.bindLong(14, entity.getType());
        stmt.bindLong(15, entity.getStyle());
        stmt.bindLong(16, entity.getStartParagraph());
        stmt.bindLong(17, entity.getEndParagraph());
        stmt.bindLong(18, entity.getStartIndex());
        stmt.bindLong(19, entity.getEndIndex());
        stmt.bindLong(20, entity.getClientTime());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(21, content);
        }
 
        String chapterContent = entity.getChapterContent();
        if (chapterContent != null) {
            stmt.bindString(22, chapterContent);
        }
 
        String recommend = entity.getRecommend();
        if (recommend != null) {
            stmt.bindString(23, recommend);
        }
        stmt.bindLong(24, entity.getStar());
        stmt.bindLong(25, entity.getVisible());
        stmt.bindLong(26, entity.getRelationNoteId());
        stmt.bindLong(27, entity.getState());
 
        Long signTag = entity.getSignTag();
        if (signTag != null) {
            stmt.bindLong(28, signTag);
        }
    }

    /**
     * Reads only the primary key, at offset + 0, where offset is the index of this entity's first
     * column in the cursor (not 0 when the query also selects columns of other tables).
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Chapter_Sign_Comment readEntity(Cursor cursor, int offset) {
        // Arguments follow constructor parameter order, which matches column ordinals; nullable
        // columns test isNull first so that SQL NULL becomes Java null, not 0 or an empty value.
        Chapter_Sign_Comment entity = new Chapter_Sign_Comment(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // commentUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bookVersion
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bookType
            cursor.getInt(offset + 5), // bookSource
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // chapterId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // chapterName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // chapterVersion
            cursor.getInt(offset + 9), // commentsCount
            cursor.getShort(offset + 10) != 0, // like
            cursor.getInt(offset + 11), // likesCount
            cursor.getLong(offset + 12), // noteId
            cursor.getInt(offset + 13), // type
            cursor.getInt(offset + 14), // style
            cursor.getInt(offset + 15), // startParagraph
            cursor.getInt(offset + 16), // endParagraph
            cursor.getInt(offset + 17), // startIndex
            cursor.getInt(offset + 18), // endIndex
            cursor.getLong(offset + 19), // clientTime
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // content
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // chapterContent
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // recommend
            cursor.getLong(offset + 23), // star
            cursor.getInt(offset + 24), // visible
            cursor.getLong(offset + 25), // relationNoteId
            (byte) cursor.getShort(offset + 26), // state
            cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27) // signTag
        );
        return entity;
    }
    
    /**
     * Called by greenDAO after an insert with the row id SQLite reported, which here is the _id
     * value; storing it in the entity lets later update and delete calls locate the row.
     */
    @Override
    public final Long updateKeyAfterInsert(Chapter_Sign_Comment entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one not yet inserted.
     */
    @Override
    public Long getKey(Chapter_Sign_Comment entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True means greenDAO may write changed values into existing entity objects, such as with the
     * in-place readEntity overload below.
     */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Fills an existing entity from the row at the given offset, for example when reloading it, by
     * calling each setter in the same column order as the constructor-based readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, Chapter_Sign_Comment entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCommentUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBookId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBookVersion(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBookType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBookSource(cursor.getInt(offset + 5));
        entity.setChapterId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChapterName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setChapterVersion(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCommentsCount(cursor.getInt(offset + 9));
        entity.setLike(cursor.getShort(offset + 10) != 0);
        entity.setLikesCount(cursor.getInt(offset + 11));
        entity.setNoteId(cursor.getLong(offset + 12));
        entity.setType(cursor.getInt(offset + 13));
        entity.setStyle(cursor.getInt(offset + 14));
        entity.setStartParagraph(cursor.getInt(offset + 15));
        entity.setEndParagraph(cursor.getInt(offset + 16));
        entity.setStartIndex(cursor.getInt(offset + 17));
        entity.setEndIndex(cursor.getInt(offset + 18));
        entity.setClientTime(cursor.getLong(offset + 19));
        entity.setContent(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setChapterContent(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setRecommend(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setStar(cursor.getLong(offset + 23));
        entity.setVisible(cursor.getInt(offset + 24));
        entity.setRelationNoteId(cursor.getLong(offset + 25));
        entity.setState((byte) cursor.getShort(offset + 26));
        entity.setSignTag(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
    }

    /**
     * No id means the entity was never inserted or had no key set; greenDAO's save uses this check
     * to pick insert or update.
     */
    @Override
    public boolean hasKey(Chapter_Sign_Comment entity) {
        return entity.getId() != null;
    }

}
