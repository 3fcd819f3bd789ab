/*
 * Maps DownloadBook objects to rows of the DOWNLOAD_BOOK table and back for greenDAO. Rows are
 * keyed by a nullable Long _id that SQLite fills on insert. Properties lists each column with its
 * position; bindValues writes an entity into a prepared statement in that order, and both
 * readEntity forms read a cursor row back at those positions from an offset. The two chapter-ID
 * lists are each stored as one text column, converted by the StringListConverter fields on write
 * and read. Column order in createTable, Properties, binding and reading must stay identical.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.DownloadBook;

import app.json.StringListConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_BOOK".
*/
public class DownloadBookDao extends AbstractDao<DownloadBook, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "DOWNLOAD_BOOK";

    /**
     * Properties of entity DownloadBook.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key column. Each ordinal is the cursor column index read below and one
         * less than the 1-based bind index: for example, wordCount at ordinal 7 binds at 8 and
         * reads at offset + 7.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property BookName = new Property(2, String.class, "bookName", false, "BOOK_NAME");
        public final static Property BookCover = new Property(3, String.class, "bookCover", false, "BOOK_COVER");
        public final static Property BookType = new Property(4, String.class, "bookType", false, "BOOK_TYPE");
        public final static Property BookVersion = new Property(5, String.class, "bookVersion", false, "BOOK_VERSION");
        public final static Property BookSize = new Property(6, String.class, "bookSize", false, "BOOK_SIZE");
        /**
         * Primitive-typed properties map to NOT NULL columns and are always bound. The String and
         * list properties may be null and are then left unbound.
         */
        public final static Property WordCount = new Property(7, int.class, "wordCount", false, "WORD_COUNT");
        public final static Property DownSize = new Property(8, long.class, "downSize", false, "DOWN_SIZE");
        public final static Property ChapterCount = new Property(9, int.class, "chapterCount", false, "CHAPTER_COUNT");
        public final static Property DownloadCount = new Property(10, int.class, "downloadCount", false, "DOWNLOAD_COUNT");
        public final static Property DownloadChapterIds = new Property(11, String.class, "downloadChapterIds", false, "DOWNLOAD_CHAPTER_IDS");
        public final static Property EndDownloadChapterIds = new Property(12, String.class, "endDownloadChapterIds", false, "END_DOWNLOAD_CHAPTER_IDS");
        public final static Property State = new Property(13, int.class, "state", false, "STATE");
    }

    /**
     * One converter per list column. Each turns a List<String> into one text value for writing and
     * back into a list when reading. A null list skips the converter and stays NULL in the column.
     */
    public final StringListConverter downloadChapterIdsConverter = new StringListConverter();
    public final StringListConverter endDownloadChapterIdsConverter = new StringListConverter();

    public DownloadBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id means a row inserted with _id left NULL gets a key larger than any
        // this table has used before.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_BOOK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"  + // 0: _id
                "\"BOOK_ID\" TEXT,"  + // 1: bookId
                "\"BOOK_NAME\" TEXT,"  + // 2: bookName
                "\"BOOK_COVER\" TEXT,"  + // 3: bookCover
                "\"BOOK_TYPE\" TEXT,"  + // 4: bookType
                "\"BOOK_VERSION\" TEXT,"  + // 5: bookVersion
                "\"BOOK_SIZE\" TEXT,"  + // 6: bookSize
                "\"WORD_COUNT\" INTEGER NOT NULL ,"  + // 7: wordCount
                "\"DOWN_SIZE\" INTEGER NOT NULL ,"  + // 8: downSize
                "\"CHAPTER_COUNT\" INTEGER NOT NULL ,"  + // 9: chapterCount
                "\"DOWNLOAD_COUNT\" INTEGER NOT NULL ,"  + // 10: downloadCount
                "\"DOWNLOAD_CHAPTER_IDS\" TEXT,"  + // 11: downloadChapterIds
                "\"END_DOWNLOAD_CHAPTER_IDS\" TEXT,"  + // 12: endDownloadChapterIds
                "\"STATE\" INTEGER NOT NULL );"); // 13: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true avoids an error when the table is already gone. Dropping removes every
        // stored download row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_BOOK\"";
        db.execSQL(sql);
    }

    /**
     * Variant for greenDAO's DatabaseStatement wrapper. The SQLiteStatement form below does the
     * same binding, and both must change together.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, DownloadBook entity) {
        // Statements are reused across entities, so clearing first resets every parameter to NULL.
        // Without it, a null field would keep the previous entity's value.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            // _id is bound only when set. If it is left NULL on insert, SQLite assigns the row ID,
            // which updateKeyAfterInsert then copies into the entity.
            stmt.bindLong(1, _id);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }

        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(3, bookName);
        }

        String bookCover = entity.getBookCover();
        if (bookCover != null) {
            stmt.bindString(4, bookCover);
        }

        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(5, bookType);
        }

        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(6, bookVersion);
        }

        String bookSize = entity.getBookSize();
        if (bookSize != null) {
            stmt.bindString(7, bookSize);
        }
        stmt.bindLong(8, entity.getWordCount());
        stmt.bindLong(9, entity.getDownSize());
        stmt.bindLong(10, entity.getChapterCount());
        stmt.bindLong(11, entity.getDownloadCount());

        List<String> downloadChapterIds = entity.getDownloadChapterIds();
        if (downloadChapterIds != null) {
            // Only a null list skips this bind; an empty list still goes through the converter and
            // is stored as whatever string it produces.
            stmt.bindString(12, downloadChapterIdsConverter.convertToDatabaseValue(downloadChapterIds));
        }

        List<String> endDownloadChapterIds = entity.getEndDownloadChapterIds();
        if (endDownloadChapterIds != null) {
            stmt.bindString(13, endDownloadChapterIdsConverter.convertToDatabaseValue(endDownloadChapterIds));
        }
        // state is the last parameter, 14, matching column index 13.
        stmt.bindLong(14, entity.getState());
    }

    /**
     * Same bindings as above, for a raw Android SQLiteStatement.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, DownloadBook entity) {
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }

        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(3, bookName);
        }

        String bookCover = entity.getBookCover();
        if (bookCover != null) {
            stmt.bindString(4, bookCover);
        }

        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(5, bookType);
        }

        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(6, bookVersion);
        }

        String bookSize = entity.getBookSize();
        if (bookSize != null) {
            stmt.bindString(7, bookSize);
        }
        stmt.bindLong(8, entity.getWordCount());
        stmt.bindLong(9, entity.getDownSize());
        stmt.bindLong(10, entity.getChapterCount());
        stmt.bindLong(11, entity.getDownloadCount());

        List<String> downloadChapterIds = entity.getDownloadChapterIds();
        if (downloadChapterIds != null) {
            stmt.bindString(12, downloadChapterIdsConverter.convertToDatabaseValue(downloadChapterIds));
        }

        List<String> endDownloadChapterIds = entity.getEndDownloadChapterIds();
        if (endDownloadChapterIds != null) {
            stmt.bindString(13, endDownloadChapterIdsConverter.convertToDatabaseValue(endDownloadChapterIds));
        }
        stmt.bindLong(14, entity.getState());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, so the same reader works when
        // they follow other columns. A NULL key yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownloadBook readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity through the all-fields constructor, whose argument order must
        // match the column order. Nullable columns become null, while NOT NULL numeric columns are
        // read directly.
        DownloadBook entity = new DownloadBook( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bookCover
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bookType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bookVersion
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bookSize
            cursor.getInt(offset + 7), // wordCount
            cursor.getLong(offset + 8), // downSize
            cursor.getInt(offset + 9), // chapterCount
            cursor.getInt(offset + 10), // downloadCount
            cursor.isNull(offset + 11) ? null : downloadChapterIdsConverter.convertToEntityProperty(cursor.getString(offset + 11)), // downloadChapterIds
            cursor.isNull(offset + 12) ? null : endDownloadChapterIdsConverter.convertToEntityProperty(cursor.getString(offset + 12)), // endDownloadChapterIds
            cursor.getInt(offset + 13) // state
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownloadBook entity, int offset) {
        // Refreshes an existing entity in place with the same column mapping, so references held
        // elsewhere see the database values.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBookCover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBookType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBookVersion(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBookSize(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setWordCount(cursor.getInt(offset + 7));
        entity.setDownSize(cursor.getLong(offset + 8));
        entity.setChapterCount(cursor.getInt(offset + 9));
        entity.setDownloadCount(cursor.getInt(offset + 10));
        // A NULL column gives a null list, not an empty one, so callers must check for null.
        entity.setDownloadChapterIds(cursor.isNull(offset + 11) ? null : downloadChapterIdsConverter.convertToEntityProperty(cursor.getString(offset + 11)));
        entity.setEndDownloadChapterIds(cursor.isNull(offset + 12) ? null : endDownloadChapterIdsConverter.convertToEntityProperty(cursor.getString(offset + 12)));
        entity.setState(cursor.getInt(offset + 13));
    }

    @Override
    public final Long updateKeyAfterInsert(DownloadBook entity, long rowId) {
        // Stores the insert's row ID as the entity's key. Because _id is the INTEGER PRIMARY KEY,
        // that row ID is the _id value itself.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadBook entity) {
        // A null entity returns null instead of throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadBook entity) {
        // Unlike getKey, this needs a non-null entity. A null _id means the entity has no key, and
        // an insert will let SQLite assign one.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update operations for this entity type.
        return true;
    }

}
