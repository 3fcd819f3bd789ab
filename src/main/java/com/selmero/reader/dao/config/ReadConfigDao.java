/*
 * Stores string settings as group, name and value triples in the READ_CONFIG table through
 * greenDAO's AbstractDao callbacks. One column order is kept across Properties, createTable, both
 * bindValues overloads and both readEntity methods: ordinal n is read at cursor offset+n and bound
 * at index n+1. All four columns may be NULL, and the unique index on GROUP_NAME and NAME allows
 * one row per name within a group, so inserting an existing pair fails rather than adding a second
 * row; rows with a NULL in either column are not checked against each other, as SQLite treats
 * NULLs as distinct.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.ReadConfig;


import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "READ_CONFIG".
*/
public class ReadConfigDao extends AbstractDao<ReadConfig, Long> {

    public static final String TABLENAME = "READ_CONFIG";

    /**
     * Properties of entity ReadConfig.
    */
    public static class Properties {
        /**
         * The key field is named id but maps to the _id column; its Long type lets it stay null
         * until insert assigns a row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupName = new Property(1, String.class, "groupName", false, "GROUP_NAME");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
    }


    public ReadConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Reused for the index statement, so ifNotExists makes both the table and index creation
        // no-ops on an existing schema.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"READ_CONFIG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_NAME\" TEXT," + // 1: groupName
                "\"NAME\" TEXT," + // 2: name
                "\"VALUE\" TEXT);"); // 3: value
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_READ_CONFIG_GROUP_NAME_DESC_NAME_DESC" +
                " ON \"READ_CONFIG\"" +
                " (\"GROUP_NAME\" DESC,\"NAME\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists SQLite fails on a missing table; the unique index is removed together
        // with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READ_CONFIG\"";
        db.execSQL(sql);
    }

    /** Binds the entity's columns to a database statement wrapper. */
    @Override
    public final void bindValues(DatabaseStatement stmt, ReadConfig entity) {
        // Every parameter returns to NULL here, so any null field skipped below is stored as SQL
        // NULL instead of an earlier bound value.
        stmt.clearBindings();
 
        // Leaving parameter 1 NULL on a new entity lets SQLite pick the AUTOINCREMENT row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
    }

    /** Binds the entity's columns to an Android SQLite statement. */
    @Override
    public final void bindValues(SQLiteStatement stmt, ReadConfig entity) {
        // Mirrors the DatabaseStatement overload binding for binding; both must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
    }

    /** Reads the primary key at the given cursor offset. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, found at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Builds an entity from the cursor row starting at the given offset. */
    @Override
    public ReadConfig readEntity(Cursor cursor, int offset) {
        // Every column is nullable, so each read is guarded by isNull; with offset 1, groupName
        // comes from column 2 and value from column 4.
        ReadConfig entity = new ReadConfig( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // value
        );
        return entity;
    }
    
    /** Stores the row id generated on insert as the entity's key. */
    @Override
    public final Long updateKeyAfterInsert(ReadConfig entity, long rowId) {
        // Stores the new row id on the entity so later calls to hasKey and getKey see it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(ReadConfig entity) {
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
     * Overwrites all four fields of an existing object in place, using the same offsets as the
     * constructor-based readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, ReadConfig entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /**
     * greenDAO's save uses this to choose between insert (null id) and update.
     */
    @Override
    public boolean hasKey(ReadConfig entity) {
        return entity.getId() != null;
    }

}
