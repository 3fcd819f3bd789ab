/*
 * Maps CommentUser entities, each an avatar, a nick name and an id, to the COMMENT_USER table
 * through greenDAO's AbstractDao hooks. Unlike most greenDAO tables, the primary key is the last
 * column (ordinal 2), so readKey reads offset + 2 and bindValues binds the id at parameter 3. The
 * id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT: a given id is stored as is, while a
 * null id lets SQLite pick a row id, which updateKeyAfterInsert then writes back into the entity.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.CommentUser;


import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

import org.greenrobot.greendao.database.DatabaseStatement;

public class CommentUserDao extends AbstractDao<CommentUser, Long> {

    public static final String TABLENAME = "COMMENT_USER";

    /**
     * Properties of entity CommentUser.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 means avatar is the first column; ordinals set the order in the table, in
         * parameter binding and in cursor reads.
         */
        public final static Property Avatar = new Property(0, String.class, "avatar", false, "AVATAR");
        public final static Property NickName = new Property(1, String.class, "nickName", false, "NICK_NAME");
        public final static Property Id = new Property(2, Long.class, "id", true, "_id");
    }


    public CommentUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without AUTOINCREMENT, SQLite may reuse the id of a deleted row when it assigns a new
        // one.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMENT_USER\" (" +
                "\"AVATAR\" TEXT," + // 0: avatar
                "\"NICK_NAME\" TEXT," + // 1: nickName
                "\"_id\" INTEGER PRIMARY KEY );"); // 2: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMENT_USER\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, CommentUser entity) {
        // Clearing matters because greenDAO reuses statements: skipped null fields must bind as
        // NULL, not as the previous entity's values.
        stmt.clearBindings();
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(1, avatar);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
 
        Long id = entity.getId();
        if (id != null) {
            // Binds the id as parameter 3 because _id is the third column; when null it stays
            // unbound, so an insert gets an id chosen by SQLite.
            stmt.bindLong(3, id);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for raw Android statements, so the two must stay in
     * step.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, CommentUser entity) {
        stmt.clearBindings();
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(1, avatar);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(3, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at column offset + 2, matching _id's ordinal 2, not offset + 0.
        return cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
    }    

    @Override
    public CommentUser readEntity(Cursor cursor, int offset) {
        CommentUser entity = new CommentUser(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // avatar
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickName
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // id
        );
        return entity;
    }
    
    /**
     * Writes the SQLite row id back as the entity's id, which for an INTEGER PRIMARY KEY table is
     * the _id value.
     */
    @Override
    public final Long updateKeyAfterInsert(CommentUser entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CommentUser entity) {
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
     * Refills an existing entity from the row at offset, in the same column order as the
     * constructor-based readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, CommentUser entity, int offset) {
        entity.setAvatar(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNickName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    /**
     * A null id means the entity has no row key yet, so greenDAO treats a save as an insert.
     */
    @Override
    public boolean hasKey(CommentUser entity) {
        return entity.getId() != null;
    }

}
