/*
 * Maps InnerGroup entities to rows of the INNER_GROUP SQLite table for greenDAO's AbstractDao,
 * keyed by the nullable Long _id. createTable and dropTable manage the schema. The two bindValues
 * overloads write an entity into statement parameters 1 to 9, and the two readEntity methods read
 * the same columns back from a cursor starting at an offset. Properties, the CREATE statement,
 * both binders and both readers therefore share one column order. The bIds list passes through
 * bIdsConverter in both directions, and a NULL column comes back as a null field.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.json.StringListConverter;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

/**
 * DAO for table "INNER_GROUP".
*/
public class InnerGroupDao extends AbstractDao<com.selmero.reader.dao.bean.InnerGroup, Long> {

    /**
     * Must equal the quoted table name in createTable and dropTable, which spell it out rather
     * than reading this field.
     */
    public static final String TABLENAME = "INNER_GROUP";
    /**
     * Converts the bIds list to the text stored in B_IDS and back. Both bindValues overloads and
     * readEntity use it.
     */
    public final StringListConverter bIdsConverter = new StringListConverter();

    /**
     * Properties of entity InnerGroup, mapping each field to its column.
     */
    public static class Properties {
        /**
         * Each ordinal is a column position. The bind index is ordinal + 1 and readEntity reads
         * offset + ordinal, so B_IDS (ordinal 8) is bound at 9. Reordering these means also
         * changing the CREATE statement, both binders and readEntity.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property ParentId = new Property(2, long.class, "parentId", false, "PARENT_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property IsTop = new Property(4, boolean.class, "isTop", false, "IS_TOP");
        public final static Property Modify = new Property(5, int.class, "modify", false, "MODIFY");
        public final static Property UpdatedTime = new Property(6, long.class, "updatedTime", false, "UPDATED_TIME");
        public final static Property Synckey = new Property(7, long.class, "synckey", false, "SYNCKEY");
        /**
         * Typed String.class although the entity field is a list, because the column holds the
         * text produced by bIdsConverter.
         */
        public final static Property BIds = new Property(8, String.class, "bIds", false, "B_IDS");
    }


    public InnerGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // One prefix guards both the table and its index, so calling with true on an existing
        // schema does nothing, while false makes SQLite fail if either already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so it aliases SQLite's rowid. The unique index rejects a
        // second row with the same NAME and ID pair, but SQLite treats NULLs as distinct, so rows
        // whose NAME is NULL never collide through it.
        db.execSQL("CREATE TABLE " + constraint + "\"INNER_GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 2: parentId
                "\"NAME\" TEXT," + // 3: name
                "\"IS_TOP\" INTEGER NOT NULL ," + // 4: isTop
                "\"MODIFY\" INTEGER NOT NULL ," + // 5: modify
                "\"UPDATED_TIME\" INTEGER NOT NULL ," + // 6: updatedTime
                "\"SYNCKEY\" INTEGER NOT NULL ," + // 7: synckey
                "\"B_IDS\" TEXT);"); // 8: bIds
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_INNER_GROUP_NAME_DESC_ID_DESC ON \"INNER_GROUP\"" +
                " (\"NAME\" DESC,\"ID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, execSQL throws when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INNER_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, com.selmero.reader.dao.bean.InnerGroup entity) {
        // The statement may be reused, so clearing comes first: a parameter skipped below for a
        // null value must read as NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null _id leaves parameter 1 NULL, and SQLite then assigns a new key through
        // AUTOINCREMENT; a set _id is written as given.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getParentId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        // Booleans are stored as 1 or 0. readEntity turns any nonzero value back into true.
        stmt.bindLong(5, entity.getIsTop() ? 1L: 0L);
        stmt.bindLong(6, entity.getModify());
        stmt.bindLong(7, entity.getUpdatedTime());
        stmt.bindLong(8, entity.getSynckey());
 
        java.util.List<String> bIds = entity.getBIds();
        if (bIds != null) {
            // Only a non-null list reaches the converter; a null list leaves B_IDS NULL, which
            // readEntity maps back to null.
            stmt.bindString(9, bIdsConverter.convertToDatabaseValue(bIds));
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, com.selmero.reader.dao.bean.InnerGroup entity) {
        // Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; indexes
        // and null handling must stay identical in both.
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
        stmt.bindLong(5, entity.getIsTop() ? 1L: 0L);
        stmt.bindLong(6, entity.getModify());
        stmt.bindLong(7, entity.getUpdatedTime());
        stmt.bindLong(8, entity.getSynckey());
 
        java.util.List<String> bIds = entity.getBIds();
        if (bIds != null) {
            stmt.bindString(9, bIdsConverter.convertToDatabaseValue(bIds));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first, so a NULL _id is returned as null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public com.selmero.reader.dao.bean.InnerGroup readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order, so the InnerGroup constructor's parameter
        // order must match Properties. With offset 2, NAME is read from column 5 and B_IDS from
        // column 10. Columns declared NOT NULL are read without an isNull check.
        com.selmero.reader.dao.bean.InnerGroup entity = new com.selmero.reader.dao.bean.InnerGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // id
            cursor.getLong(offset + 2), // parentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getShort(offset + 4) != 0, // isTop
            cursor.getInt(offset + 5), // modify
            cursor.getLong(offset + 6), // updatedTime
            cursor.getLong(offset + 7), // synckey
            cursor.isNull(offset + 8) ? null : bIdsConverter.convertToEntityProperty(cursor.getString(offset + 8)) // bIds
        );
        return entity;
    }
    
    @Override
    public final Long updateKeyAfterInsert(com.selmero.reader.dao.bean.InnerGroup entity, long rowId) {
        // Because _id aliases the rowid, the row id SQLite reports after an insert is the new key;
        // it is stored on the entity and returned.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(com.selmero.reader.dao.bean.InnerGroup entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public void readEntity(Cursor cursor, com.selmero.reader.dao.bean.InnerGroup entity, int offset) {
        // Fills an existing entity through setters, with the same columns and conversions as the
        // constructing readEntity; the two must change together.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setParentId(cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsTop(cursor.getShort(offset + 4) != 0);
        entity.setModify(cursor.getInt(offset + 5));
        entity.setUpdatedTime(cursor.getLong(offset + 6));
        entity.setSynckey(cursor.getLong(offset + 7));
        entity.setBIds(cursor.isNull(offset + 8) ? null : bIdsConverter.convertToEntityProperty(cursor.getString(offset + 8)));
    }

    @Override
    public boolean hasKey(com.selmero.reader.dao.bean.InnerGroup entity) {
        return entity.get_id() != null;
    }

}
