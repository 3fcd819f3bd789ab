/*
 * Keeps the current user's bookshelf of books and groups in local greenDAO tables. It tracks which
 * local changes still have to reach the server through bit flags in each row's NET_STATE column. A
 * "_send" method changes a row, sets the matching pending bit and asks RequestManager for a
 * numbered request; the matching "Success" method later clears that bit once the server result
 * arrives. Bit 2 marks a row deleted locally but not yet on the server, and the read queries hide
 * such rows with StateWhereCondition(2, 0). Queries are scoped to the id from getUserId, and
 * adding a book or changing its progress notifies listeners through PUManager with a Bundle.
 */
package com.selmero.reader.dao;

import android.os.Bundle;
import android.text.TextUtils;

import com.selmero.reader.dao.bean.ReadRecord_Book;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.dao.bean.ShelfGroup;
import com.selmero.reader.dao.config.ShelfBookDao;
import com.selmero.reader.dao.config.ShelfGroupDao;
import com.selmero.reader.fetcher.Config;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.model.bean.IShelItem;
import com.selmero.reader.request.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class ShelfDataManager {
    /**
     * Lazily created singleton; the two DAO fields are taken once from DaoManager in the
     * constructor and shared by every method.
     */
    public static ShelfDataManager instance;
    public ShelfGroupDao shelfGroupDao;
    public ShelfBookDao shelfBookDao;

    // 按 NET_STATE & mask == value 过滤
    public static class StateWhereCondition implements WhereCondition {
        /**
         * Bits tested in NET_STATE. For example, mask 2 with value 0 keeps rows whose bit 2 is
         * clear, while mask 3 with value 3 keeps rows with both bits 1 and 2 set.
         */
        public final int mask;
        public final int value;

        public StateWhereCondition(int mask, int value) {
            this.mask = mask;
            this.value = value;
        }

        /**
         * Writes the test as raw SQL with the numbers inlined, e.g. T."NET_STATE"&2==0 for alias
         * T; SQLite binds & tighter than ==, so no parentheses are needed.
         */
        @Override
        public void appendTo(StringBuilder builder, String tableAlias) {
            builder.append(tableAlias).append(".").append("\"").append("NET_STATE").append("\"");
            builder.append("&").append(mask).append("==").append(value);
        }

        /**
         * Nothing to bind, because appendTo writes mask and value as literals rather than
         * placeholders.
         */
        @Override
        public void appendValuesTo(List<Object> values) {
        }
    }

    private ShelfDataManager() {
        shelfGroupDao = DaoManager.getInstance().getShelfGroupDao();
        shelfBookDao = DaoManager.getInstance().getShelfBookDao();
    }

    /**
     * Both DAOs are fetched only when the first instance is built, so DaoManager must be able to
     * supply them before the first call.
     */
    public static ShelfDataManager getInstance() {
        if (instance == null) {
            synchronized (ShelfDataManager.class) {
                if (instance == null) {
                    instance = new ShelfDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Passing null checks only the permission, which is how the batch methods decide once, after
     * their loop, whether to send a request.
     */
    private static boolean noSend(ShelfBook book) {
        // 没有请求权限，或书籍来源为 3、2 时不上传云端
        return !AccountPermissionManager.getInstance().runFunction("meta_net/requestData", false) ||
                (book != null && (3 == book.getBookSource() || book.getBookSource() == 2));
    }

    /**
     * True for null, empty or "0", so a caller with no real position does not overwrite the stored
     * one.
     */
    public static boolean progressNull(String progress) {
        return TextUtils.isEmpty(progress) || progress.equals("0");
    }

    /**
     * Source 3 goes through addShelfLocal, which never sets a pending flag or sends a request;
     * other sources take the syncing path with notify on.
     */
    public void addShelf(ShelfBook book) {
        if (book.getBookSource() == 3) {
            addShelfLocal(true, book);
        } else {
            addShelf(true, book);
        }
    }

    /**
     * Re-adding a book that already exists reuses the stored row. Adding a new one marks it
     * pending-add (NET_STATE 1), unless its source is 2. In both cases, reading position and visibility are then copied
     * from the read record when one exists.
     */
    public void addShelf(boolean notify, ShelfBook book) {
        // This lookup has no state filter, so a row pending deletion is found as well and revived
        // below.
        ShelfBook shelfBook = queryShelf_book(book.getBookId(), book.getBookVersion());
        String userId = getUserId();
        if (shelfBook != null) {
            // Masking with 4093 clears bit 2 (and any bit above 2048), so a book deleted locally
            // but not yet on the server becomes visible again; the fields of the passed-in object
            // are dropped because the stored row replaces it.
            shelfBook.setNetState(remove_state(shelfBook.getNetState(), 4093));
            book = shelfBook;
        } else {
            book.setUserId(userId);
            book.setUpdateTime(System.currentTimeMillis());
            // Source 2 is never uploaded (see noSend), so such a book gets no pending-add flag.
            if (book.getBookSource() != 2) {
                book.setNetState(1);
            }
            // The tenant default visibility applies only to new rows; a read record with a
            // positive read range overrides it below.
            book.setReadVisible(Config.queryTenantPrivateVisible("readVisible"));
        }
        ReadRecord_Book read_book = ReaderDataManager.getInstance().queryReaderRecord(userId, book.getBookId(), book.getBookType(), book.getBookVersion());
        if (read_book != null) {
            book.setChapterId(read_book.getChapterId());
            book.setParagraphIndex(read_book.getParaIndex());
            book.setElementIndex(read_book.getElemIndex());
            book.setProgress(read_book.getProgress());
            // A read range of zero or less keeps the visibility already on the book.
            if (read_book.getReadRange() > 0) {
                book.setReadVisible(read_book.getReadRange());
            }
        }
        // The row id returned by the insert is written back before the notify bundle is sent, so
        // listeners receive a book that carries its row id.
        long id = shelfBookDao.insertOrReplace(book);
        // Both the permission and the book's source are checked here.
        if (!noSend(book)) {
            RequestManager.getInstance().sendRequest(1);
        }
        if (notify) {
            book.set_id(id);
            Bundle bundle = new Bundle();
            // Type 0 marks an added book; updateShelf_progress_send sends type 1 for a progress
            // change.
            bundle.putInt("type", 0);
            bundle.putParcelable("obj", book);
            PUManager.getInstance().update(bundle, 1);
        }
    }

    /**
     * Unlike addShelf, this never looks up an existing row, never touches NET_STATE and sends no
     * request; insertOrReplace overwrites any row with the same key, and the read record's read
     * range is not applied to visibility.
     */
    private void addShelfLocal(boolean notify, ShelfBook book) {
        String userId = getUserId();
        book.setUserId(userId);
        book.setUpdateTime(System.currentTimeMillis());
        book.setReadVisible(Config.queryTenantPrivateVisible("readVisible"));
        ReadRecord_Book read_book = ReaderDataManager.getInstance().queryReaderRecord(userId, book.getBookId(), book.getBookType(), book.getBookVersion());
        if (read_book != null) {
            book.setChapterId(read_book.getChapterId());
            book.setParagraphIndex(read_book.getParaIndex());
            book.setElementIndex(read_book.getElemIndex());
            book.setProgress(read_book.getProgress());
        }
        long id = shelfBookDao.insertOrReplace(book);
        if (notify) {
            book.set_id(id);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 0);
            bundle.putParcelable("obj", book);
            PUManager.getInstance().update(bundle, 1);
        }
    }

    /**
     * With the permission on, a group still flagged 1 (set by updateShelf_books_newGroup_send,
     * cleared by updateShelf_group_newGroupSuccess) is deleted outright; otherwise bit 2 is set so
     * the group is hidden locally and request 8 carries the deletion. Without the permission the
     * row is simply deleted.
     */
    public void deleteShelf_Group_send(ShelfGroup group) {
        if (AccountPermissionManager.getInstance().runFunction("meta_net/requestData", false)) {
            int state = group.getNetState();
            if ((state & 1) == 1) {
                shelfGroupDao.delete(group);
            } else {
                group.setNetState(add_state(2, state));
                shelfGroupDao.update(group);
            }
            // 上传网络
            RequestManager.getInstance().sendRequest(8);

        } else {
            shelfGroupDao.delete(group);
        }
    }

    public void deleteShelf_book_local(ShelfBook book) {
        realDeleteShelf_book(book);
    }

    /**
     * Deletes by the Id column without the user filter; greenDAO's
     * executeDeleteWithoutDetachingEntities leaves already loaded entities in the session cache.
     */
    public void deleteShelf_book_local(long id) {
        shelfBookDao.queryBuilder().where(ShelfBookDao.Properties.Id.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Same flag rules as deleteShelf_Group_send, but noSend(book) also routes sources 2 and 3 to a
     * plain local delete, and the request number is 2.
     */
    public void deleteShelf_book_send(ShelfBook book) {
        if (!noSend(book)) {
            int state = book.getNetState();
            if ((state & 1) == 1) {
                realDeleteShelf_book(book);
            } else {
                book.setNetState(add_state(2, state));
                shelfBookDao.update(book);
            }
            RequestManager.getInstance().sendRequest(2);
        } else {
            realDeleteShelf_book(book);
        }
    }

    private void realDeleteShelf_book(ShelfBook book) {
        shelfBookDao.delete(book);
    }

    /**
     * Rows still flagged 1 are collected and removed in one deleteInTx, rows in any other state
     * get bit 2, and rows that noSend rejects are deleted one by one. Example: books with states 1
     * and 0 plus a source-3 book give one batched delete, one update to state 2 and one single
     * delete. Request 2 goes out once after the loop whenever the permission is on.
     */
    public void deleteShelf_books_send(List<ShelfBook> books) {
        List<ShelfBook> temp = new ArrayList<>();
        for (ShelfBook book : books) {
            if (!noSend(book)) {
                int state = book.getNetState();
                if ((state & 1) == 1) {
                    temp.add(book);
                } else {
                    book.setNetState(add_state(2, state));
                    shelfBookDao.update(book);
                }
            } else {
                shelfBookDao.delete(book);
            }
        }
        if (temp.size() > 0) {
            // The batch delete runs after the loop so that all pending-add rows go in one
            // transaction.
            shelfBookDao.deleteInTx(temp);
        }
        if (!noSend(null)) {
            RequestManager.getInstance().sendRequest(2);
        }
    }

    /**
     * Removes every group with this archive id for any user, through a bulk delete that leaves
     * loaded entities attached.
     */
    public void deleteShelf_group_local(long archiveId) {
        shelfGroupDao.queryBuilder().where(ShelfGroupDao.Properties.ArchiveId.eq(archiveId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * A request is sent whenever the permission is on, so groups flagged 2 reach the server too.
     */
    public void deleteShelf_emptyGroups_send(List<ShelfGroup> groups) {
        if (AccountPermissionManager.getInstance().runFunction("meta_net/requestData", false)) {
            List<ShelfGroup> temp = new ArrayList<>();
            for (ShelfGroup group : groups) {
                int state = group.getNetState();
                if ((state & 1) == 1) {
                    temp.add(group);
                } else {
                    // Argument order differs from deleteShelf_Group_send, but OR gives the same
                    // state.
                    group.setNetState(add_state(state, 2));
                    shelfGroupDao.update(group);
                }
            }
            if (temp.size() > 0) {
                shelfGroupDao.deleteInTx(temp);
            }
            RequestManager.getInstance().sendRequest(8);
        } else {
            // Without the permission every group in the list is deleted in one transaction,
            // whatever its state.
            shelfGroupDao.deleteInTx(groups);
        }
    }

    /**
     * Removes all books and groups of the current user, including rows with unsent changes, and
     * sends nothing to the server.
     */
    public void deleteUserBookShelf() {
        String userId = getUserId();
        shelfBookDao.queryBuilder().where(ShelfBookDao.Properties.UserId.eq(userId)).buildDelete().executeDeleteWithoutDetachingEntities();
        shelfGroupDao.queryBuilder().where(ShelfGroupDao.Properties.UserId.eq(userId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * The row is deleted first and then inserted again with the new name. A group still flagged 1
     * gets no rename flag and no request; otherwise bit 16 marks a pending rename, which
     * updateShelf_group_nameSuccess clears, and request 17 goes out if the permission is on.
     */
    public void editShelf_group_name_send(ShelfGroup group, String name) {
        deleteShelf_group_local(group);
        group.setName(name);
        int state = group.getNetState();
        if ((state & 1) == 1) {// 自身是新增状态的
            shelfGroupDao.insertOrReplace(group);
        } else {
            group.setNetState(add_state(group.getNetState(), 16));
            shelfGroupDao.insertOrReplace(group);
            if (AccountPermissionManager.getInstance().runFunction("meta_net/requestData", false)) {
                RequestManager.getInstance().sendRequest(17);
            }
        }
    }

    /**
     * Visibility 3 counts as private, matching queryPrivatePublic; unlike isShelf this does not
     * exclude rows flagged for deletion, and greenDAO's unique throws if more than one row
     * matches.
     */
    public boolean isPrivate(String bookId, String bookVersion) {
        boolean isPrivate = false;
        String userId = getUserId();
        ShelfBook shelfBook = shelfBookDao.queryBuilder().where(ShelfBookDao.Properties.UserId.eq(userId),
                ShelfBookDao.Properties.BookId.eq(bookId),
                ShelfBookDao.Properties.BookVersion.eq(bookVersion),
                ShelfBookDao.Properties.ReadVisible.eq(3)).build().unique();
        if (shelfBook != null) {
            isPrivate = true;
        }
        return isPrivate;
    }

    /**
     * A null id or version returns false without a query; rows with bit 2 set do not count as on
     * the shelf.
     */
    public boolean isShelf(String bookId, String bookVersion) {
        boolean isShelf = false;
        if (bookId != null && bookVersion != null) {
            String userId = getUserId();
            ShelfBook shelfBook = shelfBookDao.queryBuilder().where(ShelfBookDao.Properties.UserId.eq(userId),
                    ShelfBookDao.Properties.BookId.eq(bookId),
                    ShelfBookDao.Properties.BookVersion.eq(bookVersion),
                    new StateWhereCondition(2, 0)).build().unique();
            if (shelfBook != null) {
                isShelf = true;
            }
        }
        return isShelf;
    }

    public boolean isShelfLocal(String filePath) {
        String userId = getUserId();
        ShelfBook shelfBook = shelfBookDao.queryBuilder().where(ShelfBookDao.Properties.UserId.eq(userId), ShelfBookDao.Properties.FilePath.eq(filePath)).build().unique();
        return shelfBook != null;
    }

    /**
     * Returns counts in the order visibility 3, 2, 1, each excluding rows pending deletion; a book
     * with any other visibility is in none of the three.
     */
    public long[] queryPrivatePublic() {
        String userId = getUserId();
        long privat = shelfBookDao.queryBuilder().where(ShelfBookDao.Properties.UserId.eq(userId),
                ShelfBookDao.Properties.ReadVisible.eq(3),
                new StateWhereCondition(2, 0)).count();
        long publi = shelfBookDao.queryBuilder().where(ShelfBookDao.Properties.UserId.eq(userId),
                ShelfBookDao.Properties.ReadVisible.eq(2),
                new StateWhereCondition(2, 0)).count();
        long pub = shelfBookDao.queryBuilder().where(ShelfBookDao.Properties.UserId.eq(userId),
                ShelfBookDao.Properties.ReadVisible.eq(1),
                new StateWhereCondition(2, 0)).count();
        return new long[]{privat, publi, pub};
    }

    /**
     * Sets the bits of net in temp; for example add_state(1, 16) is 17.
     */
    public static int add_state(int temp, int net) {
        return temp | net;
    }

    /**
     * Net is the mask of bits to keep, not the bits to drop: remove_state(17, 4079) is 1 because
     * 4079 lacks only bit 16. The masks passed in are 4095 minus the bits to clear, so bits above
     * 2048 are cleared too.
     */
    public static int remove_state(int temp, int net) {
        return temp & net;
    }

    /**
     * Walks groups recursively through getBooks and changes only the books; group rows themselves
     * are never updated here.
     */
    private void allItemPrivateState(int readVisible, List<IShelItem> allItems) {
        for (IShelItem shelfItem : allItems) {
            if (shelfItem instanceof ShelfBook) {
                itemPrivateState(readVisible, (ShelfBook) shelfItem);
            }
            if (shelfItem instanceof ShelfGroup) {
                allItemPrivateState(readVisible, ((ShelfGroup) shelfItem).getBooks());
            }
        }
    }

    /**
     * Clears the three visibility bits 16, 32 and 512 with two masks, then sets one according to
     * readVisible: 3 gives 16, 2 gives 32, 1 gives 512, and any other value leaves all three
     * clear. Example: state 17 with readVisible 2 becomes 1 and then 33. The readVisible column is
     * not written here; updateShelf_book_PvSuccess sets it. Books rejected by noSend are not
     * touched at all.
     */
    private void itemPrivateState(int readVisible, ShelfBook book) {
        if (noSend(book)) {
            return;
        }
        int state = book.getNetState();
        state = remove_state(state, 4047);
        state = remove_state(state, 3583);
        switch (readVisible) {
            case 3:
                state = add_state(state, 16);
                break;
            case 2:
                state = add_state(state, 32);
                break;
            case 1:
                state = add_state(state, 512);
                break;
        }
        book.setNetState(state);
        shelfBookDao.update(book);
    }

    /**
     * Flags the books for a visibility change without issuing any request.
     */
    public void updateShelf_item_private(int readVisible, List<IShelItem> allItems) {
        allItemPrivateState(readVisible, allItems);
    }

    /**
     * Requests 5, 6 and 18 match visibility 3, 2 and 1; any other value sends nothing.
     */
    public void updateShelf_item_private_send(int readVisible, List<IShelItem> allItems) {
        allItemPrivateState(readVisible, allItems);
        if (!noSend(null)) {
            switch (readVisible) {
                case 3:
                    RequestManager.getInstance().sendRequest(5);
                    break;
                case 2:
                    RequestManager.getInstance().sendRequest(6);
                    break;
                case 1:
                    RequestManager.getInstance().sendRequest(18);
                    break;
            }
        }
    }

    /**
     * Same as updateShelf_item_private_send for a flat list of books, with no group recursion.
     */
    public void updateShelf_book_private_send(int readVisible, List<ShelfBook> shelfBooks) {
        for (ShelfBook book : shelfBooks) {
            itemPrivateState(readVisible, book);
        }
        if (!noSend(null)) {
            switch (readVisible) {
                case 3:
                    RequestManager.getInstance().sendRequest(5);
                    break;
                case 2:
                    RequestManager.getInstance().sendRequest(6);
                    break;
                case 1:
                    RequestManager.getInstance().sendRequest(18);
                    break;
            }
        }
    }

    /**
     * Writes the whole entity back; the row must already exist, since update does not insert.
     */
    public void updateShelfBook(ShelfBook book) {
        shelfBookDao.update(book);
    }

    /**
     * A progress of null, "" or "0" keeps the stored position, but the update time is still
     * bumped, so the book sorts first in the newest-first queries. If the book is in a group, that
     * group and each ancestor up to parent id 0 or a missing group get the same time, so the path
     * to the book moves to the top of each level. Listeners then get a type 1 bundle; no server
     * request is sent.
     */
    public void updateShelf_progress_send(String bookId, String bookVersion, String chapterId, int paragraphIndex, int elementIndex, String progress) {
        String userId = getUserId();
        ShelfBook book = shelfBookDao.queryBuilder().where(ShelfBookDao.Properties.UserId.eq(userId),
                ShelfBookDao.Properties.BookId.eq(bookId),
                ShelfBookDao.Properties.BookVersion.eq(bookVersion)).build().unique();
        if (book != null) {
            if (!progressNull(progress)) {
                book.setChapterId(chapterId);
                book.setParagraphIndex(paragraphIndex);
                book.setElementIndex(elementIndex);
                book.setProgress(progress);
            }
            long nowTime = System.currentTimeMillis();
            book.setUpdateTime(nowTime);
            shelfBookDao.update(book);
            if (book.getIsArchive()) {// 子级书籍时对应的分组也需要更新时间
                ShelfGroup group = queryShelf_group(book.getArchiveId());
                if (group != null) {
                    group.setUpdateTime(nowTime);
                    shelfGroupDao.update(group);
                    long parentId = group.getParentId();
                    while (parentId != 0) {
                        group = queryShelf_group(parentId);
                        if (group != null) {
                            group.setUpdateTime(nowTime);
                            shelfGroupDao.update(group);
                            parentId = group.getParentId();
                        } else {
                            break;
                        }
                    }
                }
            }
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putParcelable("obj", book);
            PUManager.getInstance().update(bundle, 1);
        }
    }

    /**
     * Pin and unpin each have a pending bit, 4 and 8. Asking for the opposite of a change still
     * pending cancels it: with state 8 and isTop true, mask 4083 clears bits 4 and 8, giving 0
     * instead of setting 4. Books are checked with noSend(book) and groups only for the
     * permission, but every item is written back either way; request 3 or 4 follows when the
     * permission is on.
     */
    public void updateShelf_item_top_send(boolean isTop, List<IShelItem> topItems) {
        for (IShelItem item : topItems) {
            if (item instanceof ShelfBook) {
                ShelfBook book = (ShelfBook) item;
                if (!noSend(book)) {
                    int state = book.getNetState();
                    if (isTop) {
                        if ((state & 8) == 8) {
                            state = remove_state(state, 4083);
                            book.setNetState(state);
                        } else {
                            book.setNetState(add_state(state, 4));
                        }
                    } else {
                        if ((state & 4) == 4) {
                            state = remove_state(state, 4083);
                            book.setNetState(state);
                        } else {
                            book.setNetState(add_state(state, 8));
                        }
                    }
                }
                shelfBookDao.update(book);
            } else {
                ShelfGroup group = (ShelfGroup) item;
                if (!noSend(null)) {
                    int state = group.getNetState();
                    if (isTop) {
                        if ((state & 8) == 8) {
                            state = remove_state(state, 4083);
                            group.setNetState(state);
                        } else {
                            group.setNetState(add_state(state, 4));
                        }
                    } else {
                        if ((state & 4) == 4) {
                            state = remove_state(state, 4083);
                            group.setNetState(state);
                        } else {
                            group.setNetState(add_state(state, 8));
                        }
                    }
                }
                shelfGroupDao.update(group);
            }
        }
        if (!noSend(null)) {
            RequestManager.getInstance().sendRequest(isTop ? 3 : 4);
        }

    }

    /**
     * Clears both pin bits once the server result arrives, whichever direction was sent.
     */
    public void updateShelf_book_topSuccess(String bookId, String bookVersion) {
        String userId = getUserId();
        ShelfBook book = shelfBookDao.queryBuilder().where(ShelfBookDao.Properties.UserId.eq(userId),
                ShelfBookDao.Properties.BookId.eq(bookId),
                ShelfBookDao.Properties.BookVersion.eq(bookVersion)).build().unique();
        if (book != null) {
            int state = book.getNetState();
            state = remove_state(state, 4083);
            book.setNetState(state);
            shelfBookDao.update(book);
        }
    }

    /**
     * Same as the book case, for a type 0 group found by archive id.
     */
    public void updateShelf_group_topSuccess(long archiveId) {
        String userId = getUserId();
        ShelfGroup group = shelfGroupDao.queryBuilder().where(ShelfGroupDao.Properties.UserId.eq(userId),
                ShelfGroupDao.Properties.Type.eq(0),
                ShelfGroupDao.Properties.ArchiveId.eq(archiveId)).build().unique();
        if (group != null) {
            int state = group.getNetState();
            state = remove_state(state, 4083);
            group.setNetState(state);
            shelfGroupDao.update(group);
        }
    }


    /**
     * Deletes through the entity key, unlike deleteShelf_group_local(long), which deletes by
     * archive id.
     */
    public void deleteShelf_group_local(ShelfGroup group) {
        shelfGroupDao.delete(group);
    }

    public ShelfGroup queryShelf_group(String groupName) {
        String userId = getUserId();
        return queryShelf_group(userId, groupName);
    }

    /**
     * Only type 0 groups are found; unique throws if two such groups of the user share the name.
     */
    public ShelfGroup queryShelf_group(String userId, String groupName) {
        return shelfGroupDao.queryBuilder().where(ShelfGroupDao.Properties.UserId.eq(userId),
                ShelfGroupDao.Properties.Type.eq(0),
                ShelfGroupDao.Properties.Name.eq(groupName)).build().unique();
    }

    public ShelfGroup queryShelf_group(long archiveId) {
        String userId = getUserId();
        return queryShelf_group(userId, archiveId);
    }

    public ShelfGroup queryShelf_group(String userId, long archiveId) {
        return shelfGroupDao.queryBuilder().where(ShelfGroupDao.Properties.UserId.eq(userId),
                ShelfGroupDao.Properties.Type.eq(0),
                ShelfGroupDao.Properties.ArchiveId.eq(archiveId)).build().unique();
    }

    /**
     * Root level (parent 0) items with the given pin flag, with groups filled with their children.
     */
    public List<IShelItem> queryShelfItems(boolean isTop) {
        return queryShelfItems(isTop, 0);
    }

    // 按书籍来源查询书架上的书
    public List<ShelfBook> queryShelf_book(int bookSrc) {
        // No state filter, so rows flagged for deletion are included.
        String userId = getUserId();
        return shelfBookDao.queryBuilder().where(ShelfBookDao.Properties.UserId.eq(userId), ShelfBookDao.Properties.BookSource.eq(bookSrc)).build().list();
    }

    /**
     * Books whose ArchiveId equals partentId and groups whose ParentId equals it, both without
     * rows pending deletion and newest update time first. The list holds all books before all
     * groups, and group_books fills each group by calling this method again, so nesting is
     * followed to any depth.
     */
    private List<IShelItem> queryShelfItems(boolean isTop, long partentId) {
        String userId = getUserId();
        List<ShelfBook> books = shelfBookDao.queryBuilder().where(ShelfBookDao.Properties.UserId.eq(userId),
                ShelfBookDao.Properties.IsTop.eq(isTop),
                ShelfBookDao.Properties.ArchiveId.eq(partentId),
                new StateWhereCondition(2, 0)).orderDesc(ShelfBookDao.Properties.UpdateTime).build().list();
        List<ShelfGroup> groups = shelfGroupDao.queryBuilder().where(ShelfGroupDao.Properties.UserId.eq(userId),
                ShelfGroupDao.Properties.Type.eq(0),
                ShelfGroupDao.Properties.IsTop.eq(isTop),
                ShelfGroupDao.Properties.ParentId.eq(partentId),
                new StateWhereCondition(2, 0)).orderDesc(ShelfGroupDao.Properties.UpdateTime).build().list();
        if (groups != null && groups.size() > 0) {
            group_books(userId, groups);
        }
        List<IShelItem> allItems = new ArrayList<>();
        if (books != null) {
            allItems.addAll(books);
        }
        if (groups != null) {
            allItems.addAll(groups);
        }
        return allItems;
    }

    /**
     * Each group's list holds its pinned children first and then the rest, each part built by
     * queryShelfItems with the group's archive id as parent.
     */
    private void group_books(String userId, List<ShelfGroup> groups) {
        for (ShelfGroup group : groups) {
            group.setBooks(queryShelfItems(true, group.getArchiveId()));
            group.getBooks().addAll(queryShelfItems(false, group.getArchiveId()));
        }
    }

    /**
     * Books of one source at root level, plus every type 0 group at any depth, each given only its
     * direct books of that source. Subgroups are not nested, and a group with no such book is not
     * given a list here.
     */
    public List<IShelItem> queryShelf_books(int bookSource) {
        String userId = getUserId();
        List<ShelfBook> books = shelfBookDao.queryBuilder().where(ShelfBookDao.Properties.UserId.eq(userId),
                ShelfBookDao.Properties.BookSource.eq(bookSource),
                ShelfBookDao.Properties.ArchiveId.eq(0),
                new StateWhereCondition(2, 0)).orderDesc(ShelfBookDao.Properties.UpdateTime).build().list();
        List<ShelfGroup> groups = shelfGroupDao.queryBuilder().where(ShelfGroupDao.Properties.UserId.eq(userId),
                ShelfGroupDao.Properties.Type.eq(0),
                new StateWhereCondition(2, 0)).orderDesc(ShelfGroupDao.Properties.UpdateTime).build().list();
        if (groups != null && groups.size() > 0) {
            for (ShelfGroup group : groups) {
                List<ShelfBook> groupBooks = shelfBookDao.queryBuilder().where(ShelfBookDao.Properties.UserId.eq(userId),
                        ShelfBookDao.Properties.BookSource.eq(bookSource),
                        ShelfBookDao.Properties.ArchiveId.eq(group.getArchiveId()),
                        new StateWhereCondition(2, 0)).orderDesc(ShelfBookDao.Properties.UpdateTime).build().list();
                if (groupBooks != null && !groupBooks.isEmpty()) {
                    List<IShelItem> temps = new ArrayList<>();
                    temps.addAll(groupBooks);
                    group.setBooks(temps);
                }
            }
        }
        List<IShelItem> allItems = new ArrayList<>();
        if (books != null) {
            allItems.addAll(books);
        }
        if (groups != null) {
            allItems.addAll(groups);
        }
        return allItems;
    }

    /**
     * Pinned items first, then unpinned, each part in the order queryShelfItems returns.
     */
    public List<IShelItem> queryShelfAll() {
        List<IShelItem> topItems = queryShelfItems(true);
        List<IShelItem> bottomItems = queryShelfItems(false);
        topItems.addAll(bottomItems);
        return topItems;
    }

    /**
     * unique throws if two rows of the user share the path.
     */
    public ShelfBook queryShelf_book_filePath(String filePath) {
        String userId = getUserId();
        return shelfBookDao.queryBuilder().where(ShelfBookDao.Properties.UserId.eq(userId), ShelfBookDao.Properties.FilePath.eq(filePath)).build().unique();
    }

    /**
     * Looks up by the Id column, which updateShelf_book_addSuccess sets. An int literal argument
     * does not reach this overload: Java picks queryShelf_book(int), which filters by source.
     */
    public ShelfBook queryShelf_book(long id) {
        String userId = getUserId();
        return shelfBookDao.queryBuilder().where(ShelfBookDao.Properties.UserId.eq(userId), ShelfBookDao.Properties.Id.eq(id)).build().unique();
    }

    public ShelfBook queryShelf_book(String bookId, String bookVersion) {
        String userId = getUserId();
        return queryShelf_book(userId, bookId, bookVersion);
    }

    public ShelfBook queryShelf_book(String userId, String bookId, String bookVersion) {
        return shelfBookDao.queryBuilder().where(ShelfBookDao.Properties.UserId.eq(userId),
                ShelfBookDao.Properties.BookId.eq(bookId),
                ShelfBookDao.Properties.BookVersion.eq(bookVersion)).build().unique();
    }

    /**
     * The name goes into a LIKE pattern as it is, so % and _ in it act as wildcards.
     */
    public List<ShelfBook> queryShelf_bookName(String bookName) {
        String userId = getUserId();
        return shelfBookDao.queryBuilder().where(ShelfBookDao.Properties.UserId.eq(userId), ShelfBookDao.Properties.BookName.like("%" + bookName + "%"),
                new StateWhereCondition(2, 0)).build().list();
    }

    /**
     * Only rows with IsArchive true count, so a book whose ArchiveId matches but whose IsArchive
     * is false is left out.
     */
    public List<ShelfBook> queryShelf_group_books(long archiveId) {
        String userId = getUserId();
        return shelfBookDao.queryBuilder().where(ShelfBookDao.Properties.UserId.eq(userId),
                ShelfBookDao.Properties.ArchiveId.eq(archiveId),
                ShelfBookDao.Properties.IsArchive.eq(true),
                new StateWhereCondition(2, 0)).build().list();
    }

    /**
     * Clears the pending visibility bits 16, 32 and 512 and stores the visibility passed in.
     */
    public void updateShelf_book_PvSuccess(String bookId, String bookVersion, int readVisble) {
        String userId = getUserId();
        ShelfBook book = shelfBookDao.queryBuilder().where(ShelfBookDao.Properties.UserId.eq(userId),
                ShelfBookDao.Properties.BookId.eq(bookId),
                ShelfBookDao.Properties.BookVersion.eq(bookVersion)).build().unique();
        if (book != null) {
            int state = book.getNetState();
            state = remove_state(state, 4047);
            state = remove_state(state, 3583);
            book.setNetState(state);
            book.setReadVisible(readVisble);
            shelfBookDao.update(book);
        }
    }

    /**
     * Stores the given id in the Id column and masks with 4094 to clear bit 1, the pending-add
     * state set in addShelf.
     */
    public void updateShelf_book_addSuccess(String bookId, String bookVersion, Long id) {
        String userId = getUserId();
        ShelfBook book = shelfBookDao.queryBuilder().where(ShelfBookDao.Properties.UserId.eq(userId),
                ShelfBookDao.Properties.BookId.eq(bookId),
                ShelfBookDao.Properties.BookVersion.eq(bookVersion)).build().unique();
        if (book != null) {
            book.setId(id);
            int state = book.getNetState();
            state = remove_state(state, 4094);
            book.setNetState(state);
            shelfBookDao.update(book);
        }
    }

    /**
     * Changes only the readVisible column and leaves NET_STATE alone, so nothing is queued for the
     * server.
     */
    public void updateShelf_item_private(int readVisible, String bookId, String bookVersion) {
        ShelfBook book = queryShelf_book(bookId, bookVersion);
        if (book != null) {
            book.setReadVisible(readVisible);
            shelfBookDao.update(book);
        }
    }

    /**
     * Mask 4079 clears bit 16, the rename flag set in editShelf_group_name_send.
     */
    public void updateShelf_group_nameSuccess(long archiveId) {
        ShelfGroup group = queryShelf_group(archiveId);
        if (group != null) {
            int state = group.getNetState();
            state = remove_state(state, 4079);
            group.setNetState(state);
            shelfGroupDao.update(group);
        }
    }

    /**
     * Mask 3647 clears the group-move bits 64, 128 and 256; ids with no row for the user are
     * skipped, and a null element throws when unboxed to long.
     */
    public void updateShelf_group_toShelfSuccess(List<Long> ids) {
        for (long id : ids) {
            ShelfBook book = queryShelf_book(id);
            if (book == null) {
                continue;
            }
            int state = book.getNetState();
            state = remove_state(state, 3647);
            book.setNetState(state);
            shelfBookDao.update(book);
        }
    }

    /**
     * A null archiveId throws when unboxed for the query; an empty result returns at once.
     */
    public void updateShelf_group_toGroupSuccess(Long archiveId) {
        List<ShelfBook> books = queryShelf_group_books(archiveId);
        if (books == null || books.size() == 0) {
            return;
        }
        for (ShelfBook book : books) {
            int state = book.getNetState();
            state = remove_state(state, 3647);
            book.setNetState(state);
            shelfBookDao.update(book);
        }
    }


    /**
     * Clears the other move bits and sets 256; books rejected by noSend are still written back,
     * and request 13 follows if the permission is on.
     */
    public void updateShelf_books_updateGroup_send(List<ShelfBook> allSelects) {
        for (ShelfBook book : allSelects) {
            if (!noSend(book)) {
                int state = book.getNetState();
                state = remove_state(state, 3647);
                state = add_state(state, 256);
                book.setNetState(state);
            }
            shelfBookDao.update(book);
        }
        if (!noSend(null)) {
            RequestManager.getInstance().sendRequest(13);
        }
    }

    /**
     * Otherwise bit 128 is set for the move out of a group. Example: state 64 becomes 0, while
     * state 0 becomes 128. Request 14 follows if the permission is on.
     */
    public void updateShelf_books_toShelf_send(List<ShelfBook> allSelects) {
        for (ShelfBook book : allSelects) {
            if (!noSend(book)) {
                int state = book.getNetState();
                if ((state & 64) == 64) {
                    // 尚待移入分组的只清除分组相关状态
                    state = remove_state(state, 3647);
                } else {
                    state = remove_state(state, 3647);
                    state = add_state(state, 128);
                }
                book.setNetState(state);
            }
            shelfBookDao.update(book);
        }
        if (!noSend(null)) {
            RequestManager.getInstance().sendRequest(14);
        }
    }

    /**
     * Sets 64 after clearing 128 and 256, then request 15; the books' ArchiveId is not changed
     * here.
     */
    public void updateShelf_books_toGroup_send(List<ShelfBook> allSelects) {
        for (ShelfBook book : allSelects) {
            if (!noSend(book)) {
                int state = book.getNetState();
                state = remove_state(state, 3647);
                state = add_state(state, 64);
                book.setNetState(state);
            }
            shelfBookDao.update(book);
        }
        if (!noSend(null)) {
            RequestManager.getInstance().sendRequest(15);
        }
    }

    /**
     * The group is stored with state 1 (pending add) before the books are flagged 64, and request
     * 7 then covers both. Only books whose ArchiveId holds the group's local archive id are later
     * moved to the server id by updateShelf_group_newGroupSuccess.
     */
    public void updateShelf_books_newGroup_send(ShelfGroup group, List<ShelfBook> allSelects) {
        group.setUserId(getUserId());
        group.setNetState(1);
        shelfGroupDao.insertOrReplace(group);
        if (allSelects != null) {
            for (ShelfBook book : allSelects) {
                if (!noSend(book)) {
                    int state = book.getNetState();
                    state = remove_state(state, 3647);
                    state = add_state(state, 64);
                    book.setNetState(state);
                }
                shelfBookDao.update(book);
            }
        }
        if (!noSend(null)) {
            RequestManager.getInstance().sendRequest(7);
        }
    }

    /**
     * The group is found by its local archive id preId, given curId and cleared of bit 1. Its
     * books are then looked up by preId, which they still hold, and are given curId with the move
     * bits cleared, so they stay linked to the group. A null preId throws when unboxed.
     */
    public void updateShelf_group_newGroupSuccess(Long preId, Long curId) {
        ShelfGroup group = queryShelf_group(preId);
        if (group != null) {
            group.setArchiveId(curId);
            int state = group.getNetState();
            state = remove_state(state, 4094);
            group.setNetState(state);
            shelfGroupDao.update(group);
            // 同步完成，把服务器返回的分组 id 写入本地书籍
            List<ShelfBook> books = queryShelf_group_books(preId);
            if (books != null && books.size() > 0) {
                for (ShelfBook book : books) {
                    state = book.getNetState();
                    state = remove_state(state, 3647);
                    book.setNetState(state);
                    book.setArchiveId(curId);
                    shelfBookDao.update(book);
                }
            }
        }
    }

    /**
     * Uses the value as both mask and expected value, so it returns rows with every bit of state
     * set, e.g. state 3 needs bits 1 and 2.
     */
    public List<ShelfBook> queryShelf_state_books(int state) {
        String userId = getUserId();
        return shelfBookDao.queryBuilder().where(ShelfBookDao.Properties.UserId.eq(userId), new StateWhereCondition(state, state)).build().list();
    }

    /**
     * Same bit test for type 0 groups of the user.
     */
    public List<ShelfGroup> queryShelf_state_groups(int state) {
        String userId = getUserId();
        return shelfGroupDao.queryBuilder().where(ShelfGroupDao.Properties.UserId.eq(userId),
                ShelfGroupDao.Properties.Type.eq(0),
                new StateWhereCondition(state, state)).build().list();
    }

    /**
     * Filters on OperateState, a column separate from NET_STATE.
     */
    public List<ShelfBook> queryShelf_operate_state_books(int operateState) {
        String userId = getUserId();
        return shelfBookDao.queryBuilder().where(ShelfBookDao.Properties.UserId.eq(userId), ShelfBookDao.Properties.OperateState.eq(operateState)).build().list();
    }

    /**
     * The user id is turned into a string, so every query compares the UserId column with its text
     * form.
     */
    public String getUserId() {
        String uid = String.valueOf(UserDataManager.getInstance().getUserId());
        return uid;
    }

    /**
     * Writes server rows in one transaction, replacing rows with the same key; NET_STATE is stored
     * as given.
     */
    public void insertNetBooks_local(List<ShelfBook> books) {
        shelfBookDao.insertOrReplaceInTx(books);
    }

    public void insertNetGroups_local(List<ShelfGroup> groups) {
        shelfGroupDao.insertOrReplaceInTx(groups);
    }

    /**
     * The literal 0 selects queryShelf_book(int), so this walks every book of source 0 for the
     * user, including rows pending deletion, and passes each book id to PluginRely.deleteOne; the
     * shelf rows themselves stay.
     */
    public void removeALLRes() {
        List<ShelfBook> list = queryShelf_book(0);
        for (ShelfBook book : list) {
            PluginRely.deleteOne(book.getBookId());
        }
    }

}
