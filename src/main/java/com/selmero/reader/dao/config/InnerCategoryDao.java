/*
 * Maps InnerCategory objects to rows of the INNER_CATEGORY table for greenDAO: createTable and
 * dropTable manage the schema, the bindValues overloads write an entity's fields into insert or
 * update statements, and readKey and the readEntity overloads turn cursor rows back into objects.
 * All of them share one column order, so property ordinal n is cursor column offset+n and bind
 * index n+1. The row key lives in the nullable _id field, while the separate id field is an
 * ordinary NOT NULL column.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.InnerCategory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "INNER_CATEGORY".
*/
public class InnerCategoryDao extends AbstractDao<InnerCategory, Long> {

    public static final String TABLENAME = "INNER_CATEGORY";

    /**
     * Properties of entity InnerCategory.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary key, mapping Java field _id to column _id. Not to be confused
         * with Id below, which maps field id to column ID and is not a key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property ParentId = new Property(2, long.class, "parentId", false, "PARENT_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
    }

    public InnerCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so a call on an
        // existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields (id, parentId, type) get NOT NULL columns; only _id and name may hold
        // NULL, and AUTOINCREMENT lets SQLite choose _id when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"INNER_CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"  + // 0: _id
                "\"ID\" INTEGER NOT NULL ,"  + // 1: id
                "\"PARENT_ID\" INTEGER NOT NULL ,"  + // 2: parentId
                "\"NAME\" TEXT,"  + // 3: name
                "\"TYPE\" INTEGER NOT NULL );"); // 4: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INNER_CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, InnerCategory entity) {
        // Clears whatever an earlier use of the statement bound, so a null _id or name goes in as
        // NULL rather than a previous entity's value.
        stmt.clearBindings();

        Long _id = entity.get_id();
        // Left unbound when null, so on insert SQLite assigns the next _id.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getParentId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getType());
    }

    /**
     * Binds exactly as the DatabaseStatement overload does; the two must keep the same indexes and
     * order.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, InnerCategory entity) {
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getParentId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: offset 0 reads column 0, and
        // when the first 5 columns belong to another table, offset 5 reads column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public InnerCategory readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which is the column order; a NULL
        // name column becomes null.
        InnerCategory entity = new InnerCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.getLong(offset + 2), // parentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getInt(offset + 4) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, InnerCategory entity, int offset) {
        // Refreshes an existing object in place, reading the same column positions as the
        // constructor form.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setParentId(cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
    }

    @Override
    public final Long updateKeyAfterInsert(InnerCategory entity, long rowId) {
        // rowId is the SQLite row id of the insert; because _id is INTEGER PRIMARY KEY it is the
        // new key, written back so the object now carries it.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(InnerCategory entity) {
        // Unlike hasKey, this accepts a null entity and then returns null.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InnerCategory entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks the entity as updateable in place, which the setter-based
        // readEntity overload depends on.
        return true;
    }

}
