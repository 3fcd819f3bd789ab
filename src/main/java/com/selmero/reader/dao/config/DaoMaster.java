/*
 * Ties all nineteen greenDAO DAOs of the schema to one database. The static helpers create or drop
 * every table by calling each DAO's own createTable or dropTable in the same fixed order. The
 * constructor registers each DAO class, so the inherited daoConfigMap holds one entry per table,
 * and newSession builds a DaoSession over that database and map. OpenHelper links table creation
 * to Android's database open cycle through SCHEMA_VERSION.
 */
package com.selmero.reader.dao.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Creates the tables from each DAO's own createTable and registers the DAOs of the schema.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the base class and OpenHelper. Raising it makes Android call onUpgrade when
     * it opens a database stored at a lower version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, tables that already exist are skipped; with false, an existing
        // table makes its create statement fail.
        BookResDao.createTable(db, ifNotExists);
        Chapter_SignDao.createTable(db, ifNotExists);
        Chapter_Sign_CommentDao.createTable(db, ifNotExists);
        CommentUserDao.createTable(db, ifNotExists);
        DownloadBookDao.createTable(db, ifNotExists);
        InnerBookDao.createTable(db, ifNotExists);
        InnerCategoryDao.createTable(db, ifNotExists);
        InnerGroupDao.createTable(db, ifNotExists);
        NoteDao.createTable(db, ifNotExists);
        NoteConfigDao.createTable(db, ifNotExists);
        NotePageConfigDao.createTable(db, ifNotExists);
        ReadConfigDao.createTable(db, ifNotExists);
        ReadRecord_BookDao.createTable(db, ifNotExists);
        ReaderTimeOrProgressDao.createTable(db, ifNotExists);
        ShelfBookDao.createTable(db, ifNotExists);
        ShelfGroupDao.createTable(db, ifNotExists);
        TenantDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        UserPermissionDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, missing tables are skipped; with false, a table that is already gone
        // makes its drop fail. Either way, every row of every dropped table is lost.
        BookResDao.dropTable(db, ifExists);
        Chapter_SignDao.dropTable(db, ifExists);
        Chapter_Sign_CommentDao.dropTable(db, ifExists);
        CommentUserDao.dropTable(db, ifExists);
        DownloadBookDao.dropTable(db, ifExists);
        InnerBookDao.dropTable(db, ifExists);
        InnerCategoryDao.dropTable(db, ifExists);
        InnerGroupDao.dropTable(db, ifExists);
        NoteDao.dropTable(db, ifExists);
        NoteConfigDao.dropTable(db, ifExists);
        NotePageConfigDao.dropTable(db, ifExists);
        ReadConfigDao.dropTable(db, ifExists);
        ReadRecord_BookDao.dropTable(db, ifExists);
        ReaderTimeOrProgressDao.dropTable(db, ifExists);
        ShelfBookDao.dropTable(db, ifExists);
        ShelfGroupDao.dropTable(db, ifExists);
        TenantDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        UserPermissionDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform SQLiteDatabase in greenDAO's StandardDatabase, so both constructors
        // go through the one below.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a DaoConfig for that DAO to daoConfigMap. A DAO left out here
        // would have no config in any session built by newSession.
        registerDaoClass(BookResDao.class);
        registerDaoClass(Chapter_SignDao.class);
        registerDaoClass(Chapter_Sign_CommentDao.class);
        registerDaoClass(CommentUserDao.class);
        registerDaoClass(DownloadBookDao.class);
        registerDaoClass(InnerBookDao.class);
        registerDaoClass(InnerCategoryDao.class);
        registerDaoClass(InnerGroupDao.class);
        registerDaoClass(NoteDao.class);
        registerDaoClass(NoteConfigDao.class);
        registerDaoClass(NotePageConfigDao.class);
        registerDaoClass(ReadConfigDao.class);
        registerDaoClass(ReadRecord_BookDao.class);
        registerDaoClass(ReaderTimeOrProgressDao.class);
        registerDaoClass(ShelfBookDao.class);
        registerDaoClass(ShelfGroupDao.class);
        registerDaoClass(TenantDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(UserPermissionDao.class);
    }

    public DaoSession newSession() {
        // Session scope means that, within one DaoSession, loading the same row key twice gives
        // back the same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick the identity scope, for example IdentityScopeType.None to get a
        // fresh object on every load.
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates all tables when the database is first created. */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Runs only when the database file is first created, so tables are created without IF
            // NOT EXISTS.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Creates only the tables that are still missing. Existing tables keep their columns
            // and rows, and nothing here acts on oldVersion or newVersion.
            createAllTables(db, true);
        }
    }
}
