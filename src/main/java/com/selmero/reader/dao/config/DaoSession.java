/*
 * Builds and owns a data-access object for each of nineteen entity tables. The constructor copies
 * each table's DaoConfig from the supplied map and gives the copy an identity scope of the
 * requested type. It then hands that copy to a new DAO and registers the DAO under its entity
 * class, so the base session can route calls made with a plain entity object. The getters return
 * the same DAO instances for the session's whole lifetime. clear() empties every per-table entity
 * cache at once.
 */
package com.selmero.reader.dao.config;

import com.selmero.reader.dao.bean.BookRes;
import com.selmero.reader.dao.bean.Chapter_Sign;
import com.selmero.reader.dao.bean.Chapter_Sign_Comment;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.dao.bean.DownloadBook;
import com.selmero.reader.dao.bean.InnerBook;
import com.selmero.reader.dao.bean.InnerCategory;
import com.selmero.reader.dao.bean.InnerGroup;
import com.selmero.reader.dao.bean.Note;
import com.selmero.reader.dao.bean.NoteConfig;
import com.selmero.reader.dao.bean.NotePageConfig;
import com.selmero.reader.dao.bean.ReadConfig;
import com.selmero.reader.dao.bean.ReadRecord_Book;
import com.selmero.reader.dao.bean.ReaderTimeOrProgress;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.dao.bean.ShelfGroup;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.dao.bean.UserPermission;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per table, all on the same database.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of each table's configuration. Each copy holds that table's identity
     * scope, which the matching DAO reads and clear() empties.
     */
    private final DaoConfig bookResDaoConfig;
    private final DaoConfig chapter_SignDaoConfig;
    private final DaoConfig chapter_Sign_CommentDaoConfig;
    private final DaoConfig commentUserDaoConfig;
    private final DaoConfig downloadBookDaoConfig;
    private final DaoConfig innerBookDaoConfig;
    private final DaoConfig innerCategoryDaoConfig;
    private final DaoConfig innerGroupDaoConfig;
    private final DaoConfig noteDaoConfig;
    private final DaoConfig noteConfigDaoConfig;
    private final DaoConfig notePageConfigDaoConfig;
    private final DaoConfig readConfigDaoConfig;
    private final DaoConfig readRecord_BookDaoConfig;
    private final DaoConfig readerTimeOrProgressDaoConfig;
    private final DaoConfig shelfBookDaoConfig;
    private final DaoConfig shelfGroupDaoConfig;
    private final DaoConfig tenantDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig userPermissionDaoConfig;

    /**
     * One DAO per table, created once in the constructor and never replaced, so every getter
     * returns the same instance for this session.
     */
    private final BookResDao bookResDao;
    private final Chapter_SignDao chapter_SignDao;
    private final Chapter_Sign_CommentDao chapter_Sign_CommentDao;
    private final CommentUserDao commentUserDao;
    private final DownloadBookDao downloadBookDao;
    private final InnerBookDao innerBookDao;
    private final InnerCategoryDao innerCategoryDao;
    private final InnerGroupDao innerGroupDao;
    private final NoteDao noteDao;
    private final NoteConfigDao noteConfigDao;
    private final NotePageConfigDao notePageConfigDao;
    private final ReadConfigDao readConfigDao;
    private final ReadRecord_BookDao readRecord_BookDao;
    private final ReaderTimeOrProgressDao readerTimeOrProgressDao;
    private final ShelfBookDao shelfBookDao;
    private final ShelfGroupDao shelfGroupDao;
    private final TenantDao tenantDao;
    private final UserDao userDao;
    private final UserPermissionDao userPermissionDao;

    /**
     * Precondition: daoConfigMap must hold an entry for every one of the nineteen DAO classes used
     * below. A missing entry makes get return null, the clone call then throws
     * NullPointerException, and no session is built. The type argument applies to every table
     * alike, so either all DAOs in one session cache entities or none do.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to the base session, which all the DAOs built below then share.
        super(db);

        // Cloning leaves the map's DaoConfig untouched. Sessions built from the same map therefore
        // each get their own identity scope instead of sharing one cache of loaded entities.
        bookResDaoConfig = daoConfigMap.get(BookResDao.class).clone();
        // The scope must be set before the DAO is constructed below, because the DAO takes its
        // identity scope from the config when it is created. Swapping the order would leave that
        // DAO without the cache.
        bookResDaoConfig.initIdentityScope(type);

        chapter_SignDaoConfig = daoConfigMap.get(Chapter_SignDao.class).clone();
        chapter_SignDaoConfig.initIdentityScope(type);

        chapter_Sign_CommentDaoConfig = daoConfigMap.get(Chapter_Sign_CommentDao.class).clone();
        chapter_Sign_CommentDaoConfig.initIdentityScope(type);

        commentUserDaoConfig = daoConfigMap.get(CommentUserDao.class).clone();
        commentUserDaoConfig.initIdentityScope(type);

        downloadBookDaoConfig = daoConfigMap.get(DownloadBookDao.class).clone();
        downloadBookDaoConfig.initIdentityScope(type);

        innerBookDaoConfig = daoConfigMap.get(InnerBookDao.class).clone();
        innerBookDaoConfig.initIdentityScope(type);

        innerCategoryDaoConfig = daoConfigMap.get(InnerCategoryDao.class).clone();
        innerCategoryDaoConfig.initIdentityScope(type);

        innerGroupDaoConfig = daoConfigMap.get(InnerGroupDao.class).clone();
        innerGroupDaoConfig.initIdentityScope(type);

        noteDaoConfig = daoConfigMap.get(NoteDao.class).clone();
        noteDaoConfig.initIdentityScope(type);

        noteConfigDaoConfig = daoConfigMap.get(NoteConfigDao.class).clone();
        noteConfigDaoConfig.initIdentityScope(type);

        notePageConfigDaoConfig = daoConfigMap.get(NotePageConfigDao.class).clone();
        notePageConfigDaoConfig.initIdentityScope(type);

        readConfigDaoConfig = daoConfigMap.get(ReadConfigDao.class).clone();
        readConfigDaoConfig.initIdentityScope(type);

        readRecord_BookDaoConfig = daoConfigMap.get(ReadRecord_BookDao.class).clone();
        readRecord_BookDaoConfig.initIdentityScope(type);

        readerTimeOrProgressDaoConfig = daoConfigMap.get(ReaderTimeOrProgressDao.class).clone();
        readerTimeOrProgressDaoConfig.initIdentityScope(type);

        shelfBookDaoConfig = daoConfigMap.get(ShelfBookDao.class).clone();
        shelfBookDaoConfig.initIdentityScope(type);

        shelfGroupDaoConfig = daoConfigMap.get(ShelfGroupDao.class).clone();
        shelfGroupDaoConfig.initIdentityScope(type);

        tenantDaoConfig = daoConfigMap.get(TenantDao.class).clone();
        tenantDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        userPermissionDaoConfig = daoConfigMap.get(UserPermissionDao.class).clone();
        userPermissionDaoConfig.initIdentityScope(type);

        // Each DAO gets its own config copy plus a reference back to this session.
        bookResDao = new BookResDao(bookResDaoConfig, this);
        chapter_SignDao = new Chapter_SignDao(chapter_SignDaoConfig, this);
        chapter_Sign_CommentDao = new Chapter_Sign_CommentDao(chapter_Sign_CommentDaoConfig, this);
        commentUserDao = new CommentUserDao(commentUserDaoConfig, this);
        downloadBookDao = new DownloadBookDao(downloadBookDaoConfig, this);
        innerBookDao = new InnerBookDao(innerBookDaoConfig, this);
        innerCategoryDao = new InnerCategoryDao(innerCategoryDaoConfig, this);
        innerGroupDao = new InnerGroupDao(innerGroupDaoConfig, this);
        noteDao = new NoteDao(noteDaoConfig, this);
        noteConfigDao = new NoteConfigDao(noteConfigDaoConfig, this);
        notePageConfigDao = new NotePageConfigDao(notePageConfigDaoConfig, this);
        readConfigDao = new ReadConfigDao(readConfigDaoConfig, this);
        readRecord_BookDao = new ReadRecord_BookDao(readRecord_BookDaoConfig, this);
        readerTimeOrProgressDao = new ReaderTimeOrProgressDao(readerTimeOrProgressDaoConfig, this);
        shelfBookDao = new ShelfBookDao(shelfBookDaoConfig, this);
        shelfGroupDao = new ShelfGroupDao(shelfGroupDaoConfig, this);
        tenantDao = new TenantDao(tenantDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        userPermissionDao = new UserPermissionDao(userPermissionDaoConfig, this);

        // Maps each entity class to its DAO, so the base session's generic calls that take an
        // entity or entity class, such as insert or load, reach the right table.
        registerDao(BookRes.class, bookResDao);
        registerDao(Chapter_Sign.class, chapter_SignDao);
        registerDao(Chapter_Sign_Comment.class, chapter_Sign_CommentDao);
        registerDao(CommentUser.class, commentUserDao);
        registerDao(DownloadBook.class, downloadBookDao);
        registerDao(InnerBook.class, innerBookDao);
        registerDao(InnerCategory.class, innerCategoryDao);
        registerDao(InnerGroup.class, innerGroupDao);
        registerDao(Note.class, noteDao);
        registerDao(NoteConfig.class, noteConfigDao);
        registerDao(NotePageConfig.class, notePageConfigDao);
        registerDao(ReadConfig.class, readConfigDao);
        registerDao(ReadRecord_Book.class, readRecord_BookDao);
        registerDao(ReaderTimeOrProgress.class, readerTimeOrProgressDao);
        registerDao(ShelfBook.class, shelfBookDao);
        registerDao(ShelfGroup.class, shelfGroupDao);
        registerDao(Tenant.class, tenantDao);
        registerDao(User.class, userDao);
        registerDao(UserPermission.class, userPermissionDao);
    }

    /**
     * Empties the identity scope of every table, so later queries read fresh rows from the
     * database instead of returning cached objects. Entities already handed out keep their current
     * field values. A table added to this session needs its config cleared here too, or its cache
     * survives clear().
     */
    public void clear() {
        bookResDaoConfig.clearIdentityScope();
        chapter_SignDaoConfig.clearIdentityScope();
        chapter_Sign_CommentDaoConfig.clearIdentityScope();
        commentUserDaoConfig.clearIdentityScope();
        downloadBookDaoConfig.clearIdentityScope();
        innerBookDaoConfig.clearIdentityScope();
        innerCategoryDaoConfig.clearIdentityScope();
        innerGroupDaoConfig.clearIdentityScope();
        noteDaoConfig.clearIdentityScope();
        noteConfigDaoConfig.clearIdentityScope();
        notePageConfigDaoConfig.clearIdentityScope();
        readConfigDaoConfig.clearIdentityScope();
        readRecord_BookDaoConfig.clearIdentityScope();
        readerTimeOrProgressDaoConfig.clearIdentityScope();
        shelfBookDaoConfig.clearIdentityScope();
        shelfGroupDaoConfig.clearIdentityScope();
        tenantDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        userPermissionDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the instance made in the constructor; repeated calls give the same object.
     */
    public BookResDao getBookResDao() {
        return bookResDao;
    }

    public Chapter_SignDao getChapter_SignDao() {
        return chapter_SignDao;
    }

    public Chapter_Sign_CommentDao getChapter_Sign_CommentDao() {
        return chapter_Sign_CommentDao;
    }

    public CommentUserDao getCommentUserDao() {
        return commentUserDao;
    }

    public DownloadBookDao getDownloadBookDao() {
        return downloadBookDao;
    }

    public InnerBookDao getInnerBookDao() {
        return innerBookDao;
    }

    public InnerCategoryDao getInnerCategoryDao() {
        return innerCategoryDao;
    }

    public InnerGroupDao getInnerGroupDao() {
        return innerGroupDao;
    }

    public NoteDao getNoteDao() {
        return noteDao;
    }

    public NoteConfigDao getNoteConfigDao() {
        return noteConfigDao;
    }

    public NotePageConfigDao getNotePageConfigDao() {
        return notePageConfigDao;
    }

    public ReadConfigDao getReadConfigDao() {
        return readConfigDao;
    }

    public ReadRecord_BookDao getReadRecord_BookDao() {
        return readRecord_BookDao;
    }

    public ReaderTimeOrProgressDao getReaderTimeOrProgressDao() {
        return readerTimeOrProgressDao;
    }

    public ShelfBookDao getShelfBookDao() {
        return shelfBookDao;
    }

    public ShelfGroupDao getShelfGroupDao() {
        return shelfGroupDao;
    }

    public TenantDao getTenantDao() {
        return tenantDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    /**
     * Each new table needs a config field, DAO field, clone with scope, construction,
     * registration, clear() entry and getter like those above, all kept in step.
     */
    public UserPermissionDao getUserPermissionDao() {
        return userPermissionDao;
    }
}
