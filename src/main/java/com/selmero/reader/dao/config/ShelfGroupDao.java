/*
 * Maps ShelfGroup objects to rows of the SHELF_GROUP SQLite table for greenDAO, using the same
 * layout rule as the book DAO: Properties ordinal n is bind position n+1 and cursor column
 * offset+n. Here the Java key property id lives in the column named _id, and the unique index
 * covers USER_ID, NAME and ARCHIVE_ID. Writes go through bindValues, and reads go through
 * readEntity or readKey. updateKeyAfterInsert copies the generated row id into the group.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.ShelfGroup;


import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SHELF_GROUP".
*/
public class ShelfGroupDao extends AbstractDao<ShelfGroup, Long> {

    public static final String TABLENAME = "SHELF_GROUP";

    /**
     * Properties of entity ShelfGroup.
     */
    public static class Properties {
        /**
         * The property named id is the primary key but is stored in the column _id. It is a Long
         * so an unsaved group can carry null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property ArchiveId = new Property(2, long.class, "archiveId", false, "ARCHIVE_ID");
        /**
         * ParentId is a NOT NULL primitive long, so every row stores a number here, never NULL.
         */
        public final static Property ParentId = new Property(3, long.class, "parentId", false, "PARENT_ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property NetState = new Property(5, int.class, "netState", false, "NET_STATE");
        public final static Property OperateState = new Property(6, byte.class, "operateState", false, "OPERATE_STATE");
        public final static Property IsTop = new Property(7, boolean.class, "isTop", false, "IS_TOP");
        public final static Property UpdateTime = new Property(8, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property ReadVisible = new Property(9, int.class, "readVisible", false, "READ_VISIBLE");
        public final static Property IsEdit = new Property(10, int.class, "isEdit", false, "IS_EDIT");
        public final static Property Type = new Property(11, int.class, "type", false, "TYPE");
    }

    public ShelfGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // One prefix guards both the table and its index, so a repeated call with true changes
        // nothing, while with false it fails on the existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only userId and name are nullable TEXT; every other field, booleans included, is a NOT
        // NULL INTEGER. The following unique index rejects a second group with the same USER_ID,
        // NAME and ARCHIVE_ID, such as two groups of one user with one name in one archive. This
        // holds unless one of the three is NULL, since SQLite treats NULLs as distinct there.
        db.execSQL("CREATE TABLE " + constraint + "\"SHELF_GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"ARCHIVE_ID\" INTEGER NOT NULL ," + // 2: archiveId
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 3: parentId
                "\"NAME\" TEXT," + // 4: name
                "\"NET_STATE\" INTEGER NOT NULL ," + // 5: netState
                "\"OPERATE_STATE\" INTEGER NOT NULL ," + // 6: operateState
                "\"IS_TOP\" INTEGER NOT NULL ," + // 7: isTop
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 8: updateTime
                "\"READ_VISIBLE\" INTEGER NOT NULL ," + // 9: readVisible
                "\"IS_EDIT\" INTEGER NOT NULL ," + // 10: isEdit
                "\"TYPE\" INTEGER NOT NULL );"); // 11: type
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SHELF_GROUP_USER_ID_DESC_NAME_DESC_ARCHIVE_ID_DESC" +
                " ON \"SHELF_GROUP\"" +
                " (\"USER_ID\" DESC,\"NAME\" DESC,\"ARCHIVE_ID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHELF_GROUP\"";
        db.execSQL(sql);
    }

    /**
     * Writes the twelve fields to positions 1 to 12 in ordinal order; for example, name (ordinal
     * 4) goes to position 5.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, ShelfGroup entity) {
        // The statement is reused, and a null id, userId or name is left unbound. Clearing first
        // makes those positions NULL instead of keeping the previous group's values.
        stmt.clearBindings();
 
        // Left unbound when null, so SQLite assigns the id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getArchiveId());
        stmt.bindLong(4, entity.getParentId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        stmt.bindLong(6, entity.getNetState());
        // The byte is widened to long with its sign kept. isTop on the next line is stored as 1 or
        // 0.
        stmt.bindLong(7, entity.getOperateState());
        stmt.bindLong(8, entity.getIsTop() ? 1L: 0L);
        stmt.bindLong(9, entity.getUpdateTime());
        stmt.bindLong(10, entity.getReadVisible());
        stmt.bindLong(11, entity.getIsEdit());
        stmt.bindLong(12, entity.getType());
    }

    /**
     * Same bindings for greenDAO's Database statement type; keep this in step with the overload
     * above so both write paths store the same row.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, ShelfGroup entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getArchiveId());
        stmt.bindLong(4, entity.getParentId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        stmt.bindLong(6, entity.getNetState());
        stmt.bindLong(7, entity.getOperateState());
        stmt.bindLong(8, entity.getIsTop() ? 1L: 0L);
        stmt.bindLong(9, entity.getUpdateTime());
        stmt.bindLong(10, entity.getReadVisible());
        stmt.bindLong(11, entity.getIsEdit());
        stmt.bindLong(12, entity.getType());
    }

    /**
     * Returns null for a null group, or for one not yet inserted.
     */
    @Override
    public Long getKey(ShelfGroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Builds a new group from columns starting at offset. A NULL id, userId or name becomes null,
     * isTop is true for any non-zero value, and operateState is read as a short and cast to byte.
     */
    @Override
    public ShelfGroup readEntity(Cursor cursor, int offset) {
        ShelfGroup entity = new ShelfGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // archiveId
            cursor.getLong(offset + 3), // parentId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.getInt(offset + 5), // netState
            (byte) cursor.getShort(offset + 6), // operateState
            cursor.getShort(offset + 7) != 0, // isTop
            cursor.getLong(offset + 8), // updateTime
            cursor.getInt(offset + 9), // readVisible
            cursor.getInt(offset + 10), // isEdit
            cursor.getInt(offset + 11) // type
        );
        return entity;
    }
    
    /**
     * Stores the generated row id in id, which backs the _id primary key column, and returns it,
     * so later updates and deletes can find the row.
     */
    @Override
    public final Long updateKeyAfterInsert(ShelfGroup entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Refreshes an existing group in place with the same conversions as the constructor path,
     * setting all twelve fields.
     */
    @Override
    public void readEntity(Cursor cursor, ShelfGroup entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setArchiveId(cursor.getLong(offset + 2));
        entity.setParentId(cursor.getLong(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNetState(cursor.getInt(offset + 5));
        entity.setOperateState((byte) cursor.getShort(offset + 6));
        entity.setIsTop(cursor.getShort(offset + 7) != 0);
        entity.setUpdateTime(cursor.getLong(offset + 8));
        entity.setReadVisible(cursor.getInt(offset + 9));
        entity.setIsEdit(cursor.getInt(offset + 10));
        entity.setType(cursor.getInt(offset + 11));
    }

    /**
     * True once id is set; the group itself must be non-null, because getId is called on it
     * directly.
     */
    @Override
    public boolean hasKey(ShelfGroup entity) {
        return entity.getId() != null;
    }

}
