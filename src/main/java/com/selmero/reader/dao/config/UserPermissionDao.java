/*
 * Maps UserPermission entities to rows of the USER_PERMISSION SQLite table through greenDAO. Each
 * row is keyed by an autoincrement _id, and a unique index on (USER_ID, TENANT_ID) permits one row
 * per user and tenant pair. The three list fields are stored as text through one
 * StringListConverter per column. The bindValues overloads and the readEntity overloads must use
 * the column order defined in Properties and createTable. Reading starts at a caller-given cursor
 * offset.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.UserPermission;


import app.json.StringListConverter;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "USER_PERMISSION".
*/
public class UserPermissionDao extends AbstractDao<UserPermission, Long> {

    /**
     * Must match the quoted table name written into the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "USER_PERMISSION";

    /**
     * Properties of entity UserPermission.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's cursor offset in readEntity and, plus one, its bind index
         * in bindValues; _id is the only property flagged as primary key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * userId and tenantId are primitive longs, so their columns are NOT NULL and are read
         * without null checks.
         */
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property TenantId = new Property(2, long.class, "tenantId", false, "TENANT_ID");
        public final static Property Identity = new Property(3, String.class, "identity", false, "IDENTITY");
        /**
         * Declared as String because the column holds converted text, while the entity holds a
         * List<String>.
         */
        public final static Property Books = new Property(4, String.class, "books", false, "BOOKS");
        public final static Property HidePermissions = new Property(5, String.class, "hidePermissions", false, "HIDE_PERMISSIONS");
        public final static Property ShowPermissions = new Property(6, String.class, "showPermissions", false, "SHOW_PERMISSIONS");
        public final static Property UpdateTime = new Property(7, long.class, "updateTime", false, "UPDATE_TIME");
    }

    /**
     * Each converter serves both directions for its column: to text in bindValues and back to a
     * list in readEntity.
     */
    public final StringListConverter booksConverter = new StringListConverter();
    public final StringListConverter hidePermissionsConverter = new StringListConverter();
    public final StringListConverter showPermissionsConverter = new StringListConverter();

    public UserPermissionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to both the table and the index statement, so with
        // ifNotExists true a repeated call does not fail on either one.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals. The unique index created next
        // makes a second row with an already stored USER_ID and TENANT_ID pair fail to insert.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_PERMISSION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"TENANT_ID\" INTEGER NOT NULL ," + // 2: tenantId
                "\"IDENTITY\" TEXT," + // 3: identity
                "\"BOOKS\" TEXT," + // 4: books
                "\"HIDE_PERMISSIONS\" TEXT," + // 5: hidePermissions
                "\"SHOW_PERMISSIONS\" TEXT," + // 6: showPermissions
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 7: updateTime
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_USER_PERMISSION_USER_ID_DESC_TENANT_ID_DESC" +
                " ON \"USER_PERMISSION\"" +
                " (\"USER_ID\" DESC,\"TENANT_ID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite fails if the table is absent; dropping the table also
        // removes its index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_PERMISSION\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, UserPermission entity) {
        // The statement is reused across entities, and null fields are skipped rather than bound.
        // Without clearing, a slot would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null _id stays unbound (NULL), so SQLite assigns a new rowid, which
        // updateKeyAfterInsert then writes back.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // Bind indices are 1-based, one above the Property ordinal, for example userId ordinal 1
        // goes to index 2.
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getTenantId());
 
        String identity = entity.getIdentity();
        if (identity != null) {
            stmt.bindString(4, identity);
        }
 
        List<String> books = entity.getBooks();
        if (books != null) {
            // Only a null list becomes SQL NULL; an empty list is still passed to the converter
            // and stored as whatever text it produces.
            stmt.bindString(5, booksConverter.convertToDatabaseValue(books));
        }
 
        List<String> hidePermissions = entity.getHidePermissions();
        if (hidePermissions != null) {
            stmt.bindString(6, hidePermissionsConverter.convertToDatabaseValue(hidePermissions));
        }
 
        List<String> showPermissions = entity.getShowPermissions();
        if (showPermissions != null) {
            stmt.bindString(7, showPermissionsConverter.convertToDatabaseValue(showPermissions));
        }
        stmt.bindLong(8, entity.getUpdateTime());
    }

    /**
     * Same binding as the DatabaseStatement overload, for the framework SQLiteStatement; both must
     * change together.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, UserPermission entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getTenantId());
 
        String identity = entity.getIdentity();
        if (identity != null) {
            stmt.bindString(4, identity);
        }
 
        List<String> books = entity.getBooks();
        if (books != null) {
            stmt.bindString(5, booksConverter.convertToDatabaseValue(books));
        }
 
        List<String> hidePermissions = entity.getHidePermissions();
        if (hidePermissions != null) {
            stmt.bindString(6, hidePermissionsConverter.convertToDatabaseValue(hidePermissions));
        }
 
        List<String> showPermissions = entity.getShowPermissions();
        if (showPermissions != null) {
            stmt.bindString(7, showPermissionsConverter.convertToDatabaseValue(showPermissions));
        }
        stmt.bindLong(8, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway through a cursor row; the key is the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserPermission readEntity(Cursor cursor, int offset) {
        // Arguments are positional, so their order must match both the UserPermission constructor
        // and the column ordinals.
        UserPermission entity = new UserPermission( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // userId
            cursor.getLong(offset + 2), // tenantId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // identity
            cursor.isNull(offset + 4) ? null : booksConverter.convertToEntityProperty(cursor.getString(offset + 4)), // books
            cursor.isNull(offset + 5) ? null : hidePermissionsConverter.convertToEntityProperty(cursor.getString(offset + 5)), // hidePermissions
            cursor.isNull(offset + 6) ? null : showPermissionsConverter.convertToEntityProperty(cursor.getString(offset + 6)), // showPermissions
            cursor.getLong(offset + 7) // updateTime
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(UserPermission entity, long rowId) {
        // The rowid produced by the insert becomes the entity's _id and is returned as its key.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserPermission entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // True matches that UserPermission has setters, which updateKeyAfterInsert and the
        // in-place readEntity use.
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, UserPermission entity, int offset) {
        // Refills an existing instance with the same offsets and null handling as the constructor
        // path, so both readEntity overloads must be kept in step.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setTenantId(cursor.getLong(offset + 2));
        entity.setIdentity(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBooks(cursor.isNull(offset + 4) ? null : booksConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setHidePermissions(cursor.isNull(offset + 5) ? null : hidePermissionsConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setShowPermissions(cursor.isNull(offset + 6) ? null : showPermissionsConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setUpdateTime(cursor.getLong(offset + 7));
    }

    @Override
    public boolean hasKey(UserPermission entity) {
        // False for a new entity until an insert sets _id through updateKeyAfterInsert.
        return entity.get_id() != null;
    }

}
