/*
 * Maps BookRes objects to and from rows of the BOOK_RES SQLite table for greenDAO, which calls
 * these hooks from its generic insert, update, load and query code. The static createTable and
 * dropTable set up and remove the schema before any other DAO call uses the table. bindValues
 * writes an entity into a prepared statement by column position, and the two readEntity methods
 * read a cursor row back by the same positions. The column order in createTable, the Properties
 * ordinals and every index in these methods must therefore stay in step. Row ids come from SQLite
 * and are copied back into the entity after each insert.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.BookRes;


import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "BOOK_RES".
*/
public class BookResDao extends AbstractDao<BookRes, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "BOOK_RES";

    /**
     * Properties of entity BookRes.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is both the column's position in createTable and its cursor offset in
         * readEntity, so id is column 0 and time is column 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property BookVersion = new Property(2, String.class, "bookVersion", false, "BOOK_VERSION");
        public final static Property BookType = new Property(3, String.class, "bookType", false, "BOOK_TYPE");
        /**
         * bookSource and time are primitives, so their columns are NOT NULL and they are always
         * bound. Every String field here and the Long id may be null.
         */
        public final static Property BookSource = new Property(4, int.class, "bookSource", false, "BOOK_SOURCE");
        public final static Property Encrypt = new Property(5, String.class, "encrypt", false, "ENCRYPT");
        public final static Property Token = new Property(6, String.class, "token", false, "TOKEN");
        public final static Property Time = new Property(7, long.class, "time", false, "TIME");
    }


    /**
     * The superclass keeps the config, which carries the table and column metadata, and the owning
     * session.
     */
    public BookResDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // One flag guards both the table and its index. With true, an existing schema is left
        // alone; with false, the call fails if either object already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id uses AUTOINCREMENT, SQLite never reuses the id of a deleted row. The unique
        // index that follows allows each (BOOK_ID, BOOK_VERSION) pair at most once, so inserting a
        // second row with the same pair fails. Rows with a NULL BOOK_ID or BOOK_VERSION never
        // clash, because SQLite treats NULLs as distinct in a unique index.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_RES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ID\" TEXT," + // 1: bookId
                "\"BOOK_VERSION\" TEXT," + // 2: bookVersion
                "\"BOOK_TYPE\" TEXT," + // 3: bookType
                "\"BOOK_SOURCE\" INTEGER NOT NULL ," + // 4: bookSource
                "\"ENCRYPT\" TEXT," + // 5: encrypt
                "\"TOKEN\" TEXT," + // 6: token
                "\"TIME\" INTEGER NOT NULL );"); // 7: time
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_BOOK_RES_BOOK_ID_DESC_BOOK_VERSION_DESC " +
                "ON \"BOOK_RES\"" +
                " (\"BOOK_ID\" DESC," +
                "\"BOOK_VERSION\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops the table's unique index along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_RES\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, BookRes entity) {
        // The statement is reused across entities, and a null field is simply left unbound.
        // Without this reset, that field would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter indices are 1-based, one higher than the Property ordinal. A null id
            // leaves _id NULL, so SQLite assigns the next key.
            stmt.bindLong(1, id);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
 
        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(3, bookVersion);
        }
 
        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(4, bookType);
        }
        // Primitive fields are bound unconditionally, which matches their NOT NULL columns.
        stmt.bindLong(5, entity.getBookSource());
 
        String encrypt = entity.getEncrypt();
        if (encrypt != null) {
            stmt.bindString(6, encrypt);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(7, token);
        }
        stmt.bindLong(8, entity.getTime());
    }

    /**
     * Binds the same values at the same indices as the DatabaseStatement overload, for the raw
     * Android statement type, so the two must be changed together.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, BookRes entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
 
        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(3, bookVersion);
        }
 
        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(4, bookType);
        }
        stmt.bindLong(5, entity.getBookSource());
 
        String encrypt = entity.getEncrypt();
        if (encrypt != null) {
            stmt.bindString(6, encrypt);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(7, token);
        }
        stmt.bindLong(8, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset and returns null when it holds NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BookRes readEntity(Cursor cursor, int offset) {
        // offset is where this entity's eight columns start in the cursor. With offset 3, id comes
        // from column 3 and time from column 10. Nullable columns are checked with isNull so that
        // NULL becomes a Java null rather than a default value.
        BookRes entity = new BookRes( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookVersion
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bookType
            cursor.getInt(offset + 4), // bookSource
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // encrypt
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // token
            cursor.getLong(offset + 7) // time
        );
        return entity;
    }
    
    @Override
    public final Long updateKeyAfterInsert(BookRes entity, long rowId) {
        // Copies the SQLite row id into the entity, so a later update or delete of the same object
        // targets this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BookRes entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh an existing object in place through the
        // three-argument readEntity.
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, BookRes entity, int offset) {
        // Overwrites every field of an existing object. It uses the same column order as the
        // constructor-based readEntity, and both must follow the Properties ordinals.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookVersion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBookType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBookSource(cursor.getInt(offset + 4));
        entity.setEncrypt(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setToken(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTime(cursor.getLong(offset + 7));
    }

    @Override
    public boolean hasKey(BookRes entity) {
        // An entity without an id counts as not yet stored.
        return entity.getId() != null;
    }

}
