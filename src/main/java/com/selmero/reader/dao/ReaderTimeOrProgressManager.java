/*
 * Stores per-user reading time and progress rows in greenDAO behind a lazily created singleton,
 * one row per book id, type, version, reading date and chain id. Every queryReaderTimeOrProgress
 * overload filters by the signed-in user's id from UserDataManager. The insert overloads fill in
 * defaults (chain id "0", status 0, time now) before reaching one upsert that looks for an
 * existing row by those keys and either inserts or overwrites it. syncOtherUserToCurrentUser
 * reassigns another user's rows to the current user in place.
 */
package com.selmero.reader.dao;

import android.text.TextUtils;

import com.selmero.reader.dao.bean.ReaderTimeOrProgress;
import com.selmero.reader.dao.config.ReaderTimeOrProgressDao;

import java.util.List;

public class ReaderTimeOrProgressManager {

    /**
     * Assigned only inside getInstance's locked block; volatile lets other threads see the
     * finished manager once the unlocked null check passes.
     */
    public static volatile ReaderTimeOrProgressManager instance;
    public ReaderTimeOrProgressDao readerTimeOrProgressDao;

    private ReaderTimeOrProgressManager() {
        this.readerTimeOrProgressDao = DaoManager.getInstance().getReaderTimeOrProgressDao();
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two threads both creating one.
     */
    public static ReaderTimeOrProgressManager getInstance() {
        if (instance == null) {
            synchronized (ReaderTimeOrProgressManager.class) {
                if (instance == null) {
                    instance = new ReaderTimeOrProgressManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns all of the user's rows for one reading date, across books and chain ids; the date
     * must match the stored string exactly.
     */
    public List<ReaderTimeOrProgress> queryReaderTimeOrProgress(String readerDate) {
        long userId = UserDataManager.getInstance().getUserId();
        return readerTimeOrProgressDao.queryBuilder()
                .where(ReaderTimeOrProgressDao.Properties.UserId.eq(userId),
                        ReaderTimeOrProgressDao.Properties.ReaderDate.eq(readerDate)
                )
                .build()
                .list();
    }

    public List<ReaderTimeOrProgress> queryReaderTimeOrProgress(String bookId, String bookType, String bookVersion) {
        long userId = UserDataManager.getInstance().getUserId();
        return readerTimeOrProgressDao.queryBuilder()
                .where(ReaderTimeOrProgressDao.Properties.UserId.eq(userId),
                        ReaderTimeOrProgressDao.Properties.BookId.eq(bookId),
                        ReaderTimeOrProgressDao.Properties.BookType.eq(bookType),
                        ReaderTimeOrProgressDao.Properties.BookVersion.eq(bookVersion)
                )
                .build()
                .list();
    }

    /**
     * Returns the user's rows in one reader state across all books and dates.
     */
    public List<ReaderTimeOrProgress> queryReaderTimeOrProgress(int readerState) {
        long userId = UserDataManager.getInstance().getUserId();
        return readerTimeOrProgressDao.queryBuilder()
                .where(ReaderTimeOrProgressDao.Properties.UserId.eq(userId),
                        ReaderTimeOrProgressDao.Properties.ReaderState.eq(readerState)
                )
                .build()
                .list();
    }

    public List<ReaderTimeOrProgress> queryReaderTimeOrProgress(String bookId, String bookType, String bookVersion, int readerState) {
        long userId = UserDataManager.getInstance().getUserId();
        return readerTimeOrProgressDao.queryBuilder()
                .where(ReaderTimeOrProgressDao.Properties.UserId.eq(userId),
                        ReaderTimeOrProgressDao.Properties.BookId.eq(bookId),
                        ReaderTimeOrProgressDao.Properties.BookType.eq(bookType),
                        ReaderTimeOrProgressDao.Properties.BookVersion.eq(bookVersion),
                        ReaderTimeOrProgressDao.Properties.ReaderState.eq(readerState)
                )
                .build()
                .list();
    }

    /**
     * The chain id is fixed to "0" here, so only default-chain rows match. Returns null when
     * nothing matches; greenDAO throws if more than one row does.
     */
    public ReaderTimeOrProgress queryReaderTimeOrProgress(String bookId, String bookType, String bookVersion, String readerDate, int status) {
        long userId = UserDataManager.getInstance().getUserId();
        return readerTimeOrProgressDao.queryBuilder()
                .where(ReaderTimeOrProgressDao.Properties.UserId.eq(userId),
                        ReaderTimeOrProgressDao.Properties.BookId.eq(bookId),
                        ReaderTimeOrProgressDao.Properties.BookType.eq(bookType),
                        ReaderTimeOrProgressDao.Properties.BookVersion.eq(bookVersion),
                        ReaderTimeOrProgressDao.Properties.ReaderDate.eq(readerDate),
                        ReaderTimeOrProgressDao.Properties.ChainId.eq("0"),
                        ReaderTimeOrProgressDao.Properties.ReaderState.eq(status)
                )
                .build()
                .unique();
    }

    /**
     * Looks up the default chain "0" without filtering by state.
     */
    public ReaderTimeOrProgress queryReaderTimeOrProgress(String bookId, String bookType, String bookVersion, String readerDate) {
        return queryReaderTimeOrProgress(bookId, bookType, bookVersion, readerDate, "0");
    }

    /**
     * The lookup used by the upsert below. It ignores reader state, so a row with any status
     * counts as existing. An empty or null chainId becomes "0".
     */
    public ReaderTimeOrProgress queryReaderTimeOrProgress(String bookId, String bookType, String bookVersion, String readerDate, String chainId) {
        long userId = UserDataManager.getInstance().getUserId();
        if (TextUtils.isEmpty(chainId)) {
            chainId = "0";
        }
        return readerTimeOrProgressDao.queryBuilder()
                .where(ReaderTimeOrProgressDao.Properties.UserId.eq(userId),
                        ReaderTimeOrProgressDao.Properties.BookType.eq(bookType),
                        ReaderTimeOrProgressDao.Properties.BookId.eq(bookId),
                        ReaderTimeOrProgressDao.Properties.BookVersion.eq(bookVersion),
                        ReaderTimeOrProgressDao.Properties.ReaderDate.eq(readerDate),
                        ReaderTimeOrProgressDao.Properties.ChainId.eq(chainId)
                )
                .build()
                .unique();
    }

    /**
     * Like the overload above, but also requires the given reader state.
     */
    public ReaderTimeOrProgress queryReaderTimeOrProgress(String bookId, String bookType, String bookVersion, String readerDate, String chainId, int status) {
        long userId = UserDataManager.getInstance().getUserId();
        if (TextUtils.isEmpty(chainId)) {
            chainId = "0";
        }
        return readerTimeOrProgressDao.queryBuilder()
                .where(ReaderTimeOrProgressDao.Properties.UserId.eq(userId),
                        ReaderTimeOrProgressDao.Properties.BookType.eq(bookType),
                        ReaderTimeOrProgressDao.Properties.BookId.eq(bookId),
                        ReaderTimeOrProgressDao.Properties.BookVersion.eq(bookVersion),
                        ReaderTimeOrProgressDao.Properties.ReaderDate.eq(readerDate),
                        ReaderTimeOrProgressDao.Properties.ChainId.eq(chainId),
                        ReaderTimeOrProgressDao.Properties.ReaderState.eq(status)
                )
                .build()
                .unique();
    }

    /**
     * Defaults status to 0; the chain below then defaults time to 0 and the chain id to "0".
     */
    public ReaderTimeOrProgress insertReaderTimeOrProgress(String bookId, String bookType, String bookVersion, String readerDate, int readerMinute, String readerProgress) {
        return insertReaderTimeOrProgress(bookId, bookType, bookVersion, readerDate, readerMinute, readerProgress, 0);
    }

    public ReaderTimeOrProgress insertReaderTimeOrProgress(String bookId, String bookType, String bookVersion, String readerDate, int readerMinute, String readerProgress,
                                                           int status) {
        return insertReaderTimeOrProgress(bookId, bookType, bookVersion, readerDate, readerMinute, readerProgress, status, 0L);
    }

    /**
     * A time of 0 is replaced with the current time when the row is built.
     */
    public ReaderTimeOrProgress insertReaderTimeOrProgress(String bookId, String bookType, String bookVersion, String readerDate, int readerMinute, String readerProgress,
                                                           int status, long time) {
        return insertReaderTimeOrProgress(bookId, bookType, bookVersion, "0", readerDate, readerMinute, readerProgress, status, time);
    }

    /**
     * Upserts one row. Example: a call for book B on a given date with chain "0" and no existing
     * row inserts a new row and stores its id on the returned object; a second call with the same
     * keys but 30 minutes replaces that row's minutes with 30 instead of adding to them.
     */
    public ReaderTimeOrProgress insertReaderTimeOrProgress(String bookId, String bookType, String bookVersion, String chainId, String readerDate, int readerMinute, String readerProgress,
                                                           int status, long time) {
        if (TextUtils.isEmpty(chainId)) {
            chainId = "0";
        }
        // The lookup runs before the object is built and ignores status, so an existing row with a
        // different status is overwritten, status included.
        ReaderTimeOrProgress existing = queryReaderTimeOrProgress(bookId, bookType, bookVersion, readerDate, chainId);
        long userId = UserDataManager.getInstance().getUserId();
        ReaderTimeOrProgress readerTimeOrProgress = new ReaderTimeOrProgress();
        readerTimeOrProgress.setUserId(String.valueOf(userId));
        readerTimeOrProgress.setBookId(bookId);
        readerTimeOrProgress.setBookType(bookType);
        readerTimeOrProgress.setBookVersion(bookVersion);
        readerTimeOrProgress.setChainId(chainId);
        readerTimeOrProgress.setReaderDate(readerDate);
        readerTimeOrProgress.setReaderMinute(readerMinute);
        // The readerProgress argument is stored through setReaderTime, while the progress field is
        // always written as "0".
        readerTimeOrProgress.setReaderTime(readerProgress);
        readerTimeOrProgress.setReaderState(status);
        readerTimeOrProgress.setProgress("0");
        readerTimeOrProgress.setTime(time == 0 ? System.currentTimeMillis() : time);
        if (existing == null) {
            Long id = insertReaderTimeOrProgress(readerTimeOrProgress);
            readerTimeOrProgress.setId(id);
        } else {
            // Reuses the existing id so the DAO update replaces that row. Every field on the
            // existing row is overwritten.
            readerTimeOrProgress.setId(existing.getId());
            readerTimeOrProgressDao.update(readerTimeOrProgress);
        }
        return readerTimeOrProgress;
    }

    /**
     * insertOrReplace returns the row id, which the upsert above stores on the new object.
     */
    public long insertReaderTimeOrProgress(ReaderTimeOrProgress item) {
        return readerTimeOrProgressDao.insertOrReplace(item);
    }

    public void deleteReaderTimeOrProgress(ReaderTimeOrProgress timeOrProgress) {
        readerTimeOrProgressDao.delete(timeOrProgress);
    }

    /**
     * Unlike ReaderDataManager's version, rows keep their ids and are not deleted first, so
     * insertOrReplaceInTx rewrites the same rows in one transaction with only the owner changed.
     * The current user's existing rows for the same book and date are not merged, so both can then
     * match the user-scoped lookups, where unique() throws on more than one row.
     */
    public void syncOtherUserToCurrentUser(long otherUserID) {
        List<ReaderTimeOrProgress> read = readerTimeOrProgressDao.queryBuilder()
                .where(ReaderTimeOrProgressDao.Properties.UserId.eq(otherUserID))
                .build()
                .list();
        if (read != null) {
            long ownId = UserDataManager.getInstance().getUserId();
            for (ReaderTimeOrProgress item : read) {
                // 执行替换操作
                item.setUserId(ownId + "");
            }
            readerTimeOrProgressDao.insertOrReplaceInTx(read);
        }
    }

}
