/*
 * Persists ReaderTimeOrProgress records in READER_TIME_OR_PROGRESS through greenDAO, one row per
 * entity. Each row holds user, book, chain and date strings, plus a state, a minute count, a
 * progress string and a long time value. Writing goes from entity through bindValues to a
 * statement, and reading goes from a cursor through readEntity. Both directions share one column
 * order: ordinal n is bind index n+1 and cursor column offset+n. After an insert,
 * updateKeyAfterInsert stores the generated row id in the entity's id.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.ReaderTimeOrProgress;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "READER_TIME_OR_PROGRESS".
*/
public class ReaderTimeOrProgressDao extends AbstractDao<ReaderTimeOrProgress, Long> {

    public static final String TABLENAME = "READER_TIME_OR_PROGRESS";

    /**
     * Properties of entity ReaderTimeOrProgress.
    */
    public static class Properties {
        /**
         * The key: Java field id maps to column _id, which readKey and getKey both use. Each
         * Property carries ordinal, Java type, field name, key flag and column name, and queries
         * name their columns through these constants.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property BookId = new Property(2, String.class, "bookId", false, "BOOK_ID");
        public final static Property BookType = new Property(3, String.class, "bookType", false, "BOOK_TYPE");
        public final static Property BookVersion = new Property(4, String.class, "bookVersion", false, "BOOK_VERSION");
        public final static Property ChainId = new Property(5, String.class, "chainId", false, "CHAIN_ID");
        public final static Property ReaderDate = new Property(6, String.class, "readerDate", false, "READER_DATE");
        /**
         * The int and long fields (readerState, readerMinute, time) are primitive, so their
         * columns are NOT NULL and are always bound; every String field is nullable.
         */
        public final static Property ReaderState = new Property(7, int.class, "readerState", false, "READER_STATE");
        public final static Property ReaderTime = new Property(8, String.class, "readerTime", false, "READER_TIME");
        public final static Property ReaderMinute = new Property(9, int.class, "readerMinute", false, "READER_MINUTE");
        public final static Property Progress = new Property(10, String.class, "progress", false, "PROGRESS");
        public final static Property Time = new Property(11, long.class, "time", false, "TIME");
    }

    public ReaderTimeOrProgressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Stays empty unless ifNotExists is true, which yields CREATE TABLE IF NOT EXISTS so that
        // repeated calls leave an existing table untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The trailing comments give each column's ordinal. A new column has to go in here, in
        // Properties, in both bindValues overloads and in both readEntity overloads, at the same
        // position in each.
        db.execSQL("CREATE TABLE " + constraint + "\"READER_TIME_OR_PROGRESS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"  + // 0: id
                "\"USER_ID\" TEXT,"  + // 1: userId
                "\"BOOK_ID\" TEXT,"  + // 2: bookId
                "\"BOOK_TYPE\" TEXT,"  + // 3: bookType
                "\"BOOK_VERSION\" TEXT,"  + // 4: bookVersion
                "\"CHAIN_ID\" TEXT,"  + // 5: chainId
                "\"READER_DATE\" TEXT,"  + // 6: readerDate
                "\"READER_STATE\" INTEGER NOT NULL ,"  + // 7: readerState
                "\"READER_TIME\" TEXT,"  + // 8: readerTime
                "\"READER_MINUTE\" INTEGER NOT NULL ,"  + // 9: readerMinute
                "\"PROGRESS\" TEXT,"  + // 10: progress
                "\"TIME\" INTEGER NOT NULL );"); // 11: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READER_TIME_OR_PROGRESS\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, ReaderTimeOrProgress entity) {
        // Clears the bindings of an earlier entity so that a field left unbound below is written
        // as NULL, not as that entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so an insert lets SQLite assign a new _id; an id that is set
        // makes the write target that row.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Each nullable String is bound only when it is set; an unbound parameter is NULL, which
        // readEntity turns back into null.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(3, bookId);
        }

        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(4, bookType);
        }

        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(5, bookVersion);
        }

        String chainId = entity.getChainId();
        if (chainId != null) {
            stmt.bindString(6, chainId);
        }

        String readerDate = entity.getReaderDate();
        if (readerDate != null) {
            stmt.bindString(7, readerDate);
        }
        // Primitive getters can never yield null, so readerState, readerMinute and time are bound
        // unconditionally.
        stmt.bindLong(8, entity.getReaderState());

        String readerTime = entity.getReaderTime();
        if (readerTime != null) {
            stmt.bindString(9, readerTime);
        }
        stmt.bindLong(10, entity.getReaderMinute());

        // This shows the index rule: progress has ordinal 10, so it binds at index 11 and is read
        // back from column offset+10.
        String progress = entity.getProgress();
        if (progress != null) {
            stmt.bindString(11, progress);
        }
        stmt.bindLong(12, entity.getTime());
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's own SQLiteStatement; a change to one
     * must be made to the other.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, ReaderTimeOrProgress entity) {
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

        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(4, bookType);
        }

        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(5, bookVersion);
        }

        String chainId = entity.getChainId();
        if (chainId != null) {
            stmt.bindString(6, chainId);
        }

        String readerDate = entity.getReaderDate();
        if (readerDate != null) {
            stmt.bindString(7, readerDate);
        }
        stmt.bindLong(8, entity.getReaderState());

        String readerTime = entity.getReaderTime();
        if (readerTime != null) {
            stmt.bindString(9, readerTime);
        }
        stmt.bindLong(10, entity.getReaderMinute());

        String progress = entity.getProgress();
        if (progress != null) {
            stmt.bindString(11, progress);
        }
        stmt.bindLong(12, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; isNull is checked first so that a NULL key comes
        // back as null rather than as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ReaderTimeOrProgress readEntity(Cursor cursor, int offset) {
        // Builds a new object through the all-fields constructor, whose arguments must stay in
        // column order. Strings go through isNull so NULL columns become null, while the three NOT
        // NULL primitive columns are read directly.
        ReaderTimeOrProgress entity = new ReaderTimeOrProgress( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bookType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bookVersion
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // chainId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // readerDate
            cursor.getInt(offset + 7), // readerState
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // readerTime
            cursor.getInt(offset + 9), // readerMinute
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // progress
            cursor.getLong(offset + 11) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ReaderTimeOrProgress entity, int offset) {
        // Overwrites every field of an existing entity from the row, id included, so the object
        // ends up matching the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBookType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBookVersion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChainId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReaderDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setReaderState(cursor.getInt(offset + 7));
        entity.setReaderTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setReaderMinute(cursor.getInt(offset + 9));
        entity.setProgress(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTime(cursor.getLong(offset + 11));
    }

    @Override
    public final Long updateKeyAfterInsert(ReaderTimeOrProgress entity, long rowId) {
        // rowId is the SQLite row id of the inserted row, equal to _id because _id is INTEGER
        // PRIMARY KEY; it is set on the entity and also returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ReaderTimeOrProgress entity) {
        // A null entity gives null here, unlike hasKey.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReaderTimeOrProgress entity) {
        // Needs a non-null entity; this is true once the entity has an id, whether the caller set
        // it or updateKeyAfterInsert did.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True because every field has a setter, which the in-place readEntity overload uses.
        return true;
    }

}
