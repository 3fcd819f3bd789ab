/*
 * Holds one greenDAO session over the app's SQLite database for the whole process, created lazily
 * by getInstance. Every DAO getter just asks that session for its DAO, so all the managers built
 * on top read and write through the same session and connection. Nothing is opened until the first
 * getInstance call.
 */
package com.selmero.reader.dao;

import com.selmero.reader.app.APP;
import com.selmero.reader.dao.config.BookResDao;
import com.selmero.reader.dao.config.Chapter_SignDao;
import com.selmero.reader.dao.config.Chapter_Sign_CommentDao;
import com.selmero.reader.dao.config.CommentUserDao;
import com.selmero.reader.dao.config.DownloadBookDao;
import com.selmero.reader.dao.config.InnerBookDao;
import com.selmero.reader.dao.config.InnerCategoryDao;
import com.selmero.reader.dao.config.InnerGroupDao;
import com.selmero.reader.dao.config.NoteDao;
import com.selmero.reader.dao.config.ReadConfigDao;
import com.selmero.reader.dao.config.ReadRecord_BookDao;
import com.selmero.reader.dao.config.ReaderTimeOrProgressDao;
import com.selmero.reader.dao.config.ShelfBookDao;
import com.selmero.reader.dao.config.ShelfGroupDao;
import com.selmero.reader.dao.config.TenantDao;
import com.selmero.reader.dao.config.UserDao;
import com.selmero.reader.dao.config.UserPermissionDao;
import com.selmero.reader.dao.config.DaoMaster;
import com.selmero.reader.dao.config.DaoSession;

/**
 * Opens the app database on first use, from the application context, and hands out its DAOs.
 */
public class DaoManager {

    /**
     * The database file name. Changing it opens a new, empty database and leaves the old file
     * where it is.
     */
    public static final String DB_NAME = "reader.db";

    /**
     * volatile, so a thread that sees a non-null reference in the unlocked check also sees a fully
     * built session.
     */
    private static volatile DaoManager instance;

    private final DaoSession daoSession;

    /**
     * The database is opened here, so the first getInstance call does the disk work of opening it,
     * and on a first run of creating it. APP.getContext() must already return the application
     * context at that point, or there is nothing to open the file with.
     */
    private DaoManager() {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(APP.getContext(), DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists. The inner
     * check stops two threads that both saw null from each building its own session and database
     * handle.
     */
    public static DaoManager getInstance() {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null) {
                    instance = new DaoManager();
                }
            }
        }
        return instance;
    }

    /**
     * The same session for every caller, for work that spans several DAOs. Each getter below
     * returns a DAO taken from this one session.
     */
    public DaoSession getDaoSession() {
        return daoSession;
    }

    public BookResDao getBookResDao() {
        return daoSession.getBookResDao();
    }

    public Chapter_SignDao getChapter_SignDao() {
        return daoSession.getChapter_SignDao();
    }

    public Chapter_Sign_CommentDao getChapter_Sign_CommentDao() {
        return daoSession.getChapter_Sign_CommentDao();
    }

    public CommentUserDao getCommentUserDao() {
        return daoSession.getCommentUserDao();
    }

    public DownloadBookDao getDownloadBookDao() {
        return daoSession.getDownloadBookDao();
    }

    public InnerBookDao getInnerBookDao() {
        return daoSession.getInnerBookDao();
    }

    public InnerCategoryDao getInnerCategoryDao() {
        return daoSession.getInnerCategoryDao();
    }

    public InnerGroupDao getInnerGroupDao() {
        return daoSession.getInnerGroupDao();
    }

    public NoteDao getNoteDao() {
        return daoSession.getNoteDao();
    }

    public ReadConfigDao getReadConfigDao() {
        return daoSession.getReadConfigDao();
    }

    public ReadRecord_BookDao getReadRecord_BookDao() {
        return daoSession.getReadRecord_BookDao();
    }

    public ReaderTimeOrProgressDao getReaderTimeOrProgressDao() {
        return daoSession.getReaderTimeOrProgressDao();
    }

    public ShelfBookDao getShelfBookDao() {
        return daoSession.getShelfBookDao();
    }

    public ShelfGroupDao getShelfGroupDao() {
        return daoSession.getShelfGroupDao();
    }

    public TenantDao getTenantDao() {
        return daoSession.getTenantDao();
    }

    public UserDao getUserDao() {
        return daoSession.getUserDao();
    }

    public UserPermissionDao getUserPermissionDao() {
        return daoSession.getUserPermissionDao();
    }
}
