/*
 * Keeps the imported built-in catalogue of books, groups and categories in its own tables, and
 * copies it onto the shelf tables when asked. Every store here is an upsert keyed on the item's
 * own id. The stored row's _id is looked up and set on the incoming object, so insertOrReplace
 * overwrites that row instead of adding a second one. Group ids are numbers, but removedGroups
 * receives them as strings and parses them.
 */
package com.selmero.reader.dao;

import com.selmero.reader.dao.bean.InnerBook;
import com.selmero.reader.dao.bean.InnerCategory;
import com.selmero.reader.dao.bean.InnerGroup;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.dao.bean.ShelfGroup;
import com.selmero.reader.dao.config.InnerBookDao;
import com.selmero.reader.dao.config.InnerCategoryDao;
import com.selmero.reader.dao.config.InnerGroupDao;

import java.util.List;

/**
 * Singleton over the built-in (inner) books, their groups and categories, which come from an
 * imported package rather than from the server, and which are put on each user's shelf.
 */
public class InnerDataManager {

    /**
     * Public and volatile. The volatile write makes the built instance visible to threads that
     * skip the lock.
     */
    public static volatile InnerDataManager instance;
    public InnerBookDao innerBookDao;
    public InnerGroupDao innerGroupDao;
    public InnerCategoryDao innerCategoryDao;

    private InnerDataManager() {
        innerBookDao = DaoManager.getInstance().getInnerBookDao();
        innerGroupDao = DaoManager.getInstance().getInnerGroupDao();
        innerCategoryDao = DaoManager.getInstance().getInnerCategoryDao();
    }

    public static InnerDataManager getInstance() {
        if (instance == null) {
            synchronized (InnerDataManager.class) {
                if (instance == null) {
                    instance = new InnerDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Puts every inner group and book that the signed-in user's shelf lacks on it, locally; these
     * are not sent to the server.
     */
    public void innerBookToShelf() {
        // The shelf's own DAOs are written directly, with no request to the server.
        ShelfDataManager shelf = ShelfDataManager.getInstance();
        for (InnerGroup group : innerGroupDao.loadAll()) {
            // A group already on the shelf is left untouched. Only groups missing by id are
            // inserted.
            if (shelf.queryShelf_group(group.getId()) == null) {
                ShelfGroup shelfGroup = group.toShelfGroup();
                shelf.shelfGroupDao.insertOrReplace(shelfGroup);
            }
        }
        for (InnerBook book : innerBookDao.loadAll()) {
            // Presence is checked by id and version together, so a shelf book with another version
            // does not count and the inner book is inserted.
            if (!shelf.isShelf(book.getBookId(), book.getBookVersion())) {
                ShelfBook shelfBook = book.toShelfBook();
                shelf.shelfBookDao.insertOrReplace(shelfBook);
            }
        }
    }

    /** Stores the book, replacing a stored one with the same book id. */
    public void insertInnerBook(InnerBook book) {
        InnerBook old = queryBook_bookId(book.getBookId());
        if (old != null) {
            // Without copying the _id, insertOrReplace would add a second row with the same book
            // id, and queryBook_bookId would keep returning the older first row.
            book.set_id(old.get_id());
        }
        innerBookDao.insertOrReplace(book);
    }

    /** Stores the category, replacing a stored one with the same id. */
    public void insertInnerCategory(InnerCategory category) {
        // The same upsert as insertInnerBook, done inline and keyed on the category id.
        List<InnerCategory> old = innerCategoryDao.queryBuilder()
                .where(InnerCategoryDao.Properties.Id.eq(category.getId()))
                .build()
                .list();
        if (!old.isEmpty()) {
            category.set_id(old.get(0).get_id());
        }
        innerCategoryDao.insertOrReplace(category);
    }

    /**
     * The same upsert as updateGroups, so new groups and changed groups need no separate handling.
     */
    public void newGroups(List<InnerGroup> groups) {
        updateGroups(groups);
    }

    /** Stores each group over the stored one with the same id, or as a new one. */
    public void updateGroups(List<InnerGroup> groups) {
        // A null list does nothing, and an empty one loops zero times.
        if (groups == null) {
            return;
        }
        for (InnerGroup group : groups) {
            // The match is on the group's own id. The stored row's _id is carried over, so the row
            // is replaced rather than duplicated.
            InnerGroup old = queryGroup(group.getId());
            if (old != null) {
                group.set_id(old.get_id());
            }
            innerGroupDao.insertOrReplace(group);
        }
    }

    /** Deletes the stored books with these book ids. */
    public void removedBooks(List<String> bookIds) {
        if (bookIds == null) {
            return;
        }
        for (String bookId : bookIds) {
            InnerBook book = queryBook_bookId(bookId);
            if (book != null) {
                // Only the inner row is removed. Any copy already put on the shelf stays there.
                innerBookDao.delete(book);
            }
        }
    }

    /** Deletes the stored groups with these ids. */
    public void removedGroups(List<String> groupIds) {
        if (groupIds == null) {
            return;
        }
        for (String id : groupIds) {
            // Each id string is parsed to the numeric group id. A non-numeric id throws
            // NumberFormatException and ends the loop, so the ids after it are not deleted.
            InnerGroup group = queryGroup(Long.parseLong(id));
            if (group != null) {
                innerGroupDao.delete(group);
            }
        }
    }

    public InnerBook queryBook_bookId(String bookId) {
        List<InnerBook> books = innerBookDao.queryBuilder()
                .where(InnerBookDao.Properties.BookId.eq(bookId))
                .build()
                .list();
        return books.isEmpty() ? null : books.get(0);
    }

    /** Books whose name contains the given text. */
    public List<InnerBook> queryShelf_bookName(String bookName) {
        // The text is wrapped in % signs for a SQL LIKE substring match, so "sea" matches "The Sea
        // Wolf", since SQLite's LIKE ignores ASCII case. A % or _ inside the text acts as a
        // wildcard.
        return innerBookDao.queryBuilder()
                .where(InnerBookDao.Properties.BookName.like("%" + bookName + "%"))
                .build()
                .list();
    }

    /**
     * Returns the first group with this id of the group's own, not the row _id, or null when there
     * is none.
     */
    private InnerGroup queryGroup(long id) {
        List<InnerGroup> groups = innerGroupDao.queryBuilder()
                .where(InnerGroupDao.Properties.Id.eq(id))
                .build()
                .list();
        return groups.isEmpty() ? null : groups.get(0);
    }
}
