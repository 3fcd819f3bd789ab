/*
 * Maps NoteConfig entities to the NOTE_CONFIG SQLite table for greenDAO's AbstractDao, with one
 * row per noteId holding integer settings and a CLIENT_TIME long. Every column apart from _id is a
 * NOT NULL integer. As a result, the binders skip a parameter only for a null _id, and the readers
 * need no NULL checks past column 0. createTable and dropTable manage the schema, while the
 * binders fill parameters 1 to 10 and the two readEntity methods read the same columns from a
 * cursor offset. The orders in Properties, the CREATE statement, the binders and the readers must
 * therefore agree.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

/**
 * DAO for table "NOTE_CONFIG".
*/
public class NoteConfigDao extends AbstractDao<com.selmero.reader.dao.bean.NoteConfig, Long> {

    public static final String TABLENAME = "NOTE_CONFIG";

    /**
     * Properties of entity NoteConfig, mapping each field to its column.
     */
    public static class Properties {
        /**
         * Ordinal n is bound at parameter n + 1 and read at offset + n; CLIENT_TIME, ordinal 9, is
         * parameter 10.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property NoteId = new Property(1, long.class, "noteId", false, "NOTE_ID");
        public final static Property PenType = new Property(2, int.class, "penType", false, "PEN_TYPE");
        public final static Property PenColor = new Property(3, int.class, "penColor", false, "PEN_COLOR");
        public final static Property PenWidth = new Property(4, int.class, "penWidth", false, "PEN_WIDTH");
        public final static Property PenWidthType = new Property(5, int.class, "penWidthType", false, "PEN_WIDTH_TYPE");
        public final static Property DeleteType = new Property(6, int.class, "deleteType", false, "DELETE_TYPE");
        public final static Property DeleteSize = new Property(7, int.class, "deleteSize", false, "DELETE_SIZE");
        public final static Property SelectType = new Property(8, int.class, "selectType", false, "SELECT_TYPE");
        public final static Property ClientTime = new Property(9, long.class, "clientTime", false, "CLIENT_TIME");
    }


    public NoteConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The prefix applies to the table only, since no separate index is created here.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOTE_ID is UNIQUE, so a plain insert of a second row for a noteId already stored fails
        // with a constraint error. _id, as INTEGER PRIMARY KEY, aliases SQLite's rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE_CONFIG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"NOTE_ID\" INTEGER NOT NULL UNIQUE ," + // 1: noteId
                "\"PEN_TYPE\" INTEGER NOT NULL ," + // 2: penType
                "\"PEN_COLOR\" INTEGER NOT NULL ," + // 3: penColor
                "\"PEN_WIDTH\" INTEGER NOT NULL ," + // 4: penWidth
                "\"PEN_WIDTH_TYPE\" INTEGER NOT NULL ," + // 5: penWidthType
                "\"DELETE_TYPE\" INTEGER NOT NULL ," + // 6: deleteType
                "\"DELETE_SIZE\" INTEGER NOT NULL ," + // 7: deleteSize
                "\"SELECT_TYPE\" INTEGER NOT NULL ," + // 8: selectType
                "\"CLIENT_TIME\" INTEGER NOT NULL );"); // 9: clientTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, execSQL throws if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE_CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, com.selmero.reader.dao.bean.NoteConfig entity) {
        // Clearing leaves parameter 1 NULL when _id is null below, so SQLite assigns the next key
        // instead of reusing one bound for an earlier entity.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // The int getters widen to long for bindLong; readEntity narrows them back with getInt.
        stmt.bindLong(2, entity.getNoteId());
        stmt.bindLong(3, entity.getPenType());
        stmt.bindLong(4, entity.getPenColor());
        stmt.bindLong(5, entity.getPenWidth());
        stmt.bindLong(6, entity.getPenWidthType());
        stmt.bindLong(7, entity.getDeleteType());
        stmt.bindLong(8, entity.getDeleteSize());
        stmt.bindLong(9, entity.getSelectType());
        stmt.bindLong(10, entity.getClientTime());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, com.selmero.reader.dao.bean.NoteConfig entity) {
        // Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; the
        // parameter indexes of the two must stay in step.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getNoteId());
        stmt.bindLong(3, entity.getPenType());
        stmt.bindLong(4, entity.getPenColor());
        stmt.bindLong(5, entity.getPenWidth());
        stmt.bindLong(6, entity.getPenWidthType());
        stmt.bindLong(7, entity.getDeleteType());
        stmt.bindLong(8, entity.getDeleteSize());
        stmt.bindLong(9, entity.getSelectType());
        stmt.bindLong(10, entity.getClientTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checks isNull before reading, so a NULL _id is returned as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public com.selmero.reader.dao.bean.NoteConfig readEntity(Cursor cursor, int offset) {
        // Arguments are passed in column order, so the NoteConfig constructor must take them in
        // the order of Properties. With offset 0, penColor comes from column 3 and clientTime from
        // column 9.
        com.selmero.reader.dao.bean.NoteConfig entity = new com.selmero.reader.dao.bean.NoteConfig( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // noteId
            cursor.getInt(offset + 2), // penType
            cursor.getInt(offset + 3), // penColor
            cursor.getInt(offset + 4), // penWidth
            cursor.getInt(offset + 5), // penWidthType
            cursor.getInt(offset + 6), // deleteType
            cursor.getInt(offset + 7), // deleteSize
            cursor.getInt(offset + 8), // selectType
            cursor.getLong(offset + 9) // clientTime
        );
        return entity;
    }
    
    @Override
    public final Long updateKeyAfterInsert(com.selmero.reader.dao.bean.NoteConfig entity, long rowId) {
        // Because _id aliases the rowid, the row id returned by the insert is the new key, and it
        // is written back onto the entity.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(com.selmero.reader.dao.bean.NoteConfig entity) {
        // Returns null for a null entity; hasKey below has no such check.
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
    public void readEntity(Cursor cursor, com.selmero.reader.dao.bean.NoteConfig entity, int offset) {
        // Fills an existing entity through setters, using the same column mapping as the
        // constructing readEntity.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNoteId(cursor.getLong(offset + 1));
        entity.setPenType(cursor.getInt(offset + 2));
        entity.setPenColor(cursor.getInt(offset + 3));
        entity.setPenWidth(cursor.getInt(offset + 4));
        entity.setPenWidthType(cursor.getInt(offset + 5));
        entity.setDeleteType(cursor.getInt(offset + 6));
        entity.setDeleteSize(cursor.getInt(offset + 7));
        entity.setSelectType(cursor.getInt(offset + 8));
        entity.setClientTime(cursor.getLong(offset + 9));
    }

    @Override
    public boolean hasKey(com.selmero.reader.dao.bean.NoteConfig entity) {
        // An entity counts as keyed only once _id is set, either by the caller or by
        // updateKeyAfterInsert after an insert.
        return entity.get_id() != null;
    }

}
