/*
 * Stores book download records through the shared DAO session, with no cache of its own, so every
 * query reads the database. Callers move a record through its states by changing it and calling
 * update_book. removeALLRes clears the downloaded files and the rows together.
 */
package com.selmero.reader.dao;

import com.selmero.reader.dao.bean.DownloadBook;
import com.selmero.reader.dao.config.DownloadBookDao;
import com.selmero.reader.global.rely.PluginRely;

import java.util.List;

/**
 * Singleton over the DAO of book downloads: one record per book id with its state (0 new, 1 queued,
 * 2 downloading, 3 paused, 4 done, 5 failed) and the chapters done so far.
 */
public class DownloadBookManager {

    /**
     * Public and volatile. The volatile write makes the built instance visible to threads that
     * read it without taking the lock.
     */
    public static volatile DownloadBookManager instance;
    /**
     * Taken once from DaoManager, so it belongs to the same session as every other manager.
     */
    public DownloadBookDao downloadBookDao;

    private DownloadBookManager() {
        downloadBookDao = DaoManager.getInstance().getDownloadBookDao();
    }

    public static DownloadBookManager getInstance() {
        if (instance == null) {
            synchronized (DownloadBookManager.class) {
                if (instance == null) {
                    instance = new DownloadBookManager();
                }
            }
        }
        return instance;
    }

    /**
     * Adds a book in state 0; the stored record is returned with its row id.
     */
    public DownloadBook insert(String bookId, String bookVersion, String bookName, String bookType, String bookCover,
                               String bookSize, int wordCount, List<String> downloadChapterIds) {
        DownloadBook book = new DownloadBook();
        book.setBookId(bookId);
        book.setBookVersion(bookVersion);
        book.setBookName(bookName);
        book.setBookType(bookType);
        book.setBookCover(bookCover);
        book.setBookSize(bookSize);
        book.setWordCount(wordCount);
        book.setDownloadChapterIds(downloadChapterIds);
        book.setState(0);
        // insert returns the new row id, which is set on the object so that a later update_book or
        // delete acts on this row. Without it, the returned record would still have a null _id.
        book.set_id(downloadBookDao.insert(book));
        return book;
    }

    public void delete(DownloadBook book) {
        downloadBookDao.delete(book);
    }

    public DownloadBook query_book(String bookId) {
        List<DownloadBook> books = downloadBookDao.queryBuilder()
                .where(DownloadBookDao.Properties.BookId.eq(bookId))
                .build()
                .list();
        // Only the first match is returned. If a book id has several records the others are not
        // seen here, and no match gives null.
        return books.isEmpty() ? null : books.get(0);
    }

    /**
     * All records in one state; for example, state 1 gives every queued book. When none match, the
     * result is an empty list.
     */
    public List<DownloadBook> query_state_books(int state) {
        return downloadBookDao.queryBuilder()
                .where(DownloadBookDao.Properties.State.eq(state))
                .build()
                .list();
    }

    public void update_book(DownloadBook book) {
        downloadBookDao.update(book);
    }

    /**
     * Deletes the downloaded resources of every book and then the records themselves.
     */
    public void removeALLRes() {
        // Resources are deleted first, while the book ids can still be read from the rows.
        // Deleting the rows first would leave nothing to find the files by.
        for (DownloadBook book : downloadBookDao.loadAll()) {
            PluginRely.deleteOne(book.getBookId());
        }
        downloadBookDao.deleteAll();
    }
}
