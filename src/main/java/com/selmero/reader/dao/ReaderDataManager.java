/*
 * Wraps greenDAO access for per-user read records, reader settings stored as group/name/value
 * rows, chapter marks (Chapter_Sign), their comments and comment user profiles, all behind a
 * lazily created singleton. The read-record queries, except the overload that takes a userId,
 * filter by the signed-in user's id from UserDataManager. The mark and comment queries filter by
 * book, chapter, type, state or note id instead. Writes to a read record can be forwarded to
 * ShelfDataManager so the shelf holds the same chapter, paragraph, element and progress.
 * syncOtherUserToCurrentUser moves rows owned by another user id onto the current user across four
 * tables.
 */
package com.selmero.reader.dao;

import android.text.TextUtils;

import com.selmero.reader.dao.bean.Chapter_Sign;
import com.selmero.reader.dao.bean.Chapter_Sign_Comment;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.dao.bean.ReadConfig;
import com.selmero.reader.dao.bean.ReadRecord_Book;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.dao.config.Chapter_SignDao;
import com.selmero.reader.dao.config.Chapter_Sign_CommentDao;
import com.selmero.reader.dao.config.CommentUserDao;
import com.selmero.reader.dao.config.ReadConfigDao;
import com.selmero.reader.dao.config.ReadRecord_BookDao;
import com.selmero.reader.global.rely.PluginRely;

import java.util.ArrayList;
import java.util.List;

public class ReaderDataManager {

    /**
     * Assigned only inside getInstance's locked block; volatile makes the fully constructed
     * manager visible to other threads that pass the unlocked null check.
     */
    public static volatile ReaderDataManager instance;
    public final ReadConfigDao readConfigDao;
    public final ReadRecord_BookDao readRecordBookDao;
    public final Chapter_Sign_CommentDao chapterSignCommentDao;
    public final Chapter_SignDao chapterSignDao;
    public final CommentUserDao commentUserDao;

    /**
     * All five DAOs are fetched once here, so DaoManager must be able to supply them before the
     * first getInstance call; later calls reuse these references.
     */
    private ReaderDataManager() {
        readConfigDao = DaoManager.getInstance().getReadConfigDao();
        readRecordBookDao = DaoManager.getInstance().getReadRecord_BookDao();
        chapterSignCommentDao = DaoManager.getInstance().getChapter_Sign_CommentDao();
        chapterSignDao = DaoManager.getInstance().getChapter_SignDao();
        commentUserDao = DaoManager.getInstance().getCommentUserDao();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static ReaderDataManager getInstance() {
        if (instance == null) {
            synchronized (ReaderDataManager.class) {
                if (instance == null) {
                    instance = new ReaderDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Upserts one setting keyed by groupName plus name. greenDAO's unique() returns null when
     * nothing matches and throws if more than one row matches, so the pair is expected to be
     * unique. An existing row keeps its id and only its value changes.
     */
    public void updateReadConfig(boolean fontDifferent, String groupName, String name, String value) {
        ReadConfig read = readConfigDao.queryBuilder()
                .where(ReadConfigDao.Properties.GroupName.eq(groupName),
                        ReadConfigDao.Properties.Name.eq(name))
                .build()
                .unique();
        if (read != null) {
            read.setValue(value);
            readConfigDao.update(read);
        } else {
            read = new ReadConfig();
            read.setGroupName(groupName);
            read.setName(name);
            read.setValue(value);
            readConfigDao.insertOrReplace(read);
        }
    }

    /**
     * Returns null when no row has this groupName and name.
     */
    public ReadConfig queryReadConfig(String groupName, String name) {
        ReadConfig read = readConfigDao.queryBuilder()
                .where(ReadConfigDao.Properties.GroupName.eq(groupName),
                        ReadConfigDao.Properties.Name.eq(name))
                .build()
                .unique();
        return read;
    }

    /**
     * Returns every read record of the signed-in user, as greenDAO's list() over the UserId
     * filter.
     */
    public List<ReadRecord_Book> queryAllReaderRecord() {
        long ownId = UserDataManager.getInstance().getUserId();
        List<ReadRecord_Book> readRecord_books = readRecordBookDao.queryBuilder()
                .where(ReadRecord_BookDao.Properties.UserId.eq(ownId))
                .build()
                .list();
        return readRecord_books;
    }

    /**
     * Returns the user's read records for books that are on the shelf by neither id nor version,
     * unknown to InnerDataManager and not found by DownloadBookManager. Example: records for books
     * A, B and C, with A on the shelf and C a download, give a list holding only B. An empty input
     * list is returned as it is.
     */
    public List<ReadRecord_Book> queryReaderRecord_noShelfOrInner() {
        List<ReadRecord_Book> read = queryAllReaderRecord();
        if (read != null && !read.isEmpty()) {
            List<ReadRecord_Book> data = new ArrayList<>();
            ShelfDataManager shelfDataManager = ShelfDataManager.getInstance();
            InnerDataManager innerDataManager = InnerDataManager.getInstance();
            String bookId;
            for (ReadRecord_Book item : read) {
                // The shelf check uses both book id and version, while the inner and download
                // checks below use the book id alone.
                if (shelfDataManager.isShelf(item.getBookId(), item.getBookVersion())) {
                    continue;
                }
                bookId = item.getBookId();
                if (innerDataManager.queryBook_bookId(bookId) != null) {
                    continue;
                }
                if (DownloadBookManager.getInstance().query_book(bookId) != null) {
                    continue;
                }
                data.add(item);
            }
            read = data;
        }
        return read;
    }

    /**
     * Reconciles one shelf entry with the stored read record in both directions. When the shelf
     * entry's update time is newer than the record's time (for example 2000 against 1500), the
     * record takes the shelf's chapter, progress, paragraph and element and is saved. Otherwise
     * the shelf item takes the record's position, but only on the object in memory; saving it is
     * left to the caller.
     */
    public void syncBookProgress(ShelfBook item) {
        ReadRecord_Book bookRecord = queryReaderRecord(item.getBookId(), item.getBookType(), item.getBookVersion());
        if (bookRecord != null) {
            if (item.getUpdateTime() > bookRecord.getTime()) {
                bookRecord.setChapterId(item.getChapterId());
                bookRecord.setProgress(item.getProgress());
                bookRecord.setParaIndex(item.getParagraphIndex());
                bookRecord.setElemIndex(item.getElementIndex());
                readRecordBookDao.update(bookRecord);
            } else {
                item.setChapterId(bookRecord.getChapterId());
                item.setProgress(bookRecord.getProgress());
                item.setParagraphIndex(bookRecord.getParaIndex());
                item.setElementIndex(bookRecord.getElemIndex());
            }
        } else {
            // No record yet: one is created from the shelf entry with addShelf false, so the
            // position is not sent back to the shelf it came from. Chapter version becomes "1.0",
            // chapter name is empty, and the empty realProgress leaves that field unset.
            insertReadRecord_book(false,
                    item.getBookId(),
                    item.getBookName(),
                    item.getBookType(),
                    item.getBookVersion(),
                    item.getBookSource(),
                    item.getWordCount(),
                    item.getBookCoverUrl(),
                    item.getChapterId(),
                    "1.0",
                    "",
                    item.getParagraphIndex(),
                    item.getElementIndex(),
                    item.getProgress(),
                    "");
        }
    }

    /**
     * Same as the full overload with addShelf true, so the new position is also forwarded to
     * ShelfDataManager.
     */
    public ReadRecord_Book insertReadRecord_book(String bookId, String bookName, String bookType, String bookVersion, int bookSource, int wordCount,
                                                 String cove, String chapterId, String chapterVersion, String chapterName, int paraIndex, int elemIndex, String progress, String realProgress) {
        return insertReadRecord_book(true, bookId, bookName, bookType, bookVersion, bookSource, wordCount, cove, chapterId, chapterVersion, chapterName, paraIndex, elemIndex, progress, realProgress);
    }

    /**
     * Builds a new read record for the signed-in user, saves it with insertOrReplace, stores the
     * returned row id on it, and, when addShelf is true, passes the same position to
     * ShelfDataManager.updateShelf_progress_send.
     */
    public ReadRecord_Book insertReadRecord_book(boolean addShelf, String bookId, String bookName, String bookType, String bookVersion, int bookSource, int wordCount,
                                                 String cove, String chapterId, String chapterVersion, String chapterName, int paraIndex, int elemIndex, String progress, String realProgress) {
        ReadRecord_Book record = new ReadRecord_Book();
        // The long user id is stored as its decimal string.
        record.setUserId(UserDataManager.getInstance().getUserId() + "");
        record.setBookId(bookId);
        record.setBookName(bookName);
        record.setBookType(bookType);
        record.setBookVersion(bookVersion);
        record.setBookSource(bookSource);
        record.setWordCount(wordCount);
        record.setCove(cove);
        record.setChapterId(chapterId);
        record.setChapterVersion(chapterVersion);
        record.setChapterName(chapterName);
        record.setParaIndex(paraIndex);
        record.setElemIndex(elemIndex);
        // An empty or null progress becomes "0", and that "0" is also what the shelf receives
        // below.
        if (TextUtils.isEmpty(progress)) {
            progress = "0";
        }
        record.setProgress(progress);
        // realProgress is only set when non-empty, so an empty value leaves the record's default
        // in place.
        if (!TextUtils.isEmpty(realProgress)) {
            record.setRealProgress(realProgress);
        }
        // This timestamp is the value syncBookProgress compares against a shelf entry's update
        // time.
        record.setTime(System.currentTimeMillis());
        record.setId(insertReadRecord_book(record));
        if (addShelf) {
            ShelfDataManager.getInstance()
                    .updateShelf_progress_send(bookId,
                            bookVersion,
                            chapterId,
                            paraIndex,
                            elemIndex,
                            progress);
        }
        return record;
    }

    /**
     * An empty or null bookVersion is treated as "1.0", the same version syncBookProgress writes
     * for new records. Returns null when no record matches; greenDAO throws if more than one does.
     */
    public ReadRecord_Book queryReaderRecord(String bookId, String bookType, String bookVersion) {
        if (TextUtils.isEmpty(bookVersion)) {
            bookVersion = "1.0";
        }
        ReadRecord_Book data = readRecordBookDao.queryBuilder()
                .where(ReadRecord_BookDao.Properties.UserId.eq(UserDataManager.getInstance().getUserId()),
                        ReadRecord_BookDao.Properties.BookId.eq(bookId),
                        ReadRecord_BookDao.Properties.BookType.eq(bookType),
                        ReadRecord_BookDao.Properties.BookVersion.eq(bookVersion))
                .build()
                .unique();
        return data;
    }

    /**
     * Same lookup as the overload above, but for an explicit user id instead of the signed-in one.
     */
    public ReadRecord_Book queryReaderRecord(String userId, String bookId, String bookType, String bookVersion) {
        if (TextUtils.isEmpty(bookVersion)) {
            bookVersion = "1.0";
        }
        ReadRecord_Book readRecord = readRecordBookDao.queryBuilder()
                .where(ReadRecord_BookDao.Properties.UserId.eq(userId),
                        ReadRecord_BookDao.Properties.BookId.eq(bookId),
                        ReadRecord_BookDao.Properties.BookType.eq(bookType),
                        ReadRecord_BookDao.Properties.BookVersion.eq(bookVersion))
                .build()
                .unique();
        return readRecord;
    }

    /**
     * insertOrReplace replaces a row that has the same key, or inserts a new one, and returns the
     * row id.
     */
    public Long insertReadRecord_book(ReadRecord_Book readRecord) {
        Long id = readRecordBookDao.insertOrReplace(readRecord);
        return id;
    }

    /**
     * Deletes all given records in a single transaction.
     */
    public void deleteReaderRecord(List<ReadRecord_Book> read) {
        readRecordBookDao.deleteInTx(read);
    }

    /**
     * update() matches on the record's key, so the record must already carry its id. The shelf
     * then receives the same book, chapter, paragraph, element and progress.
     */
    public void updateReadRecord_book(ReadRecord_Book readRecord_book) {
        readRecordBookDao.update(readRecord_book);
        ShelfDataManager shelfDataManager = ShelfDataManager.getInstance();
        shelfDataManager.updateShelf_progress_send(readRecord_book.getBookId(),
                readRecord_book.getBookVersion(),
                readRecord_book.getChapterId(),
                readRecord_book.getParaIndex(),
                readRecord_book.getElemIndex(),
                readRecord_book.getProgress());
    }

    /**
     * The client time is stamped on the passed object before it is saved, so the caller's object
     * carries the new time afterwards.
     */
    public void insertOrReplace(Chapter_Sign sign) {
        sign.setClientTime(System.currentTimeMillis());
        chapterSignDao.insertOrReplace(sign);
    }

    public void updateSign(Chapter_Sign sign) {
        chapterSignDao.update(sign);
    }

    public void updateSign_Comment(Chapter_Sign_Comment comment) {
        chapterSignCommentDao.update(comment);
    }

    /**
     * All five fields must match exactly; an empty list means the chapter has no comments.
     */
    public List<Chapter_Sign_Comment> queryChapterSignComment_Chapter(String bookId, String bookType, String bookVersion, String chapterId, String chapterVersion) {
        List<Chapter_Sign_Comment> data = chapterSignCommentDao.queryBuilder()
                .where(Chapter_Sign_CommentDao.Properties.BookId.eq(bookId),
                        Chapter_Sign_CommentDao.Properties.BookType.eq(bookType),
                        Chapter_Sign_CommentDao.Properties.BookVersion.eq(bookVersion),
                        Chapter_Sign_CommentDao.Properties.ChapterId.eq(chapterId),
                        Chapter_Sign_CommentDao.Properties.ChapterVersion.eq(chapterVersion))
                .build()
                .list();
        return data;
    }

    /**
     * Matches only comments whose SignTag and RelationNoteId both equal signTag.
     */
    public List<Chapter_Sign_Comment> queryChapterSignComment_signTag(long signTag) {
        List<Chapter_Sign_Comment> data = chapterSignCommentDao.queryBuilder()
                .where(Chapter_Sign_CommentDao.Properties.SignTag.eq(signTag),
                        Chapter_Sign_CommentDao.Properties.RelationNoteId.eq(signTag))
                .build()
                .list();
        return data;
    }

    /**
     * Returns an empty list when nobody is signed in. Otherwise it returns the comments with the
     * given state and a relationNoteId compared against 0 through the DAO property gt.
     */
    public List<Chapter_Sign_Comment> queryChapterSignComment_state(byte state) {
        if (UserDataManager.getInstance().getCurrentUser() == null) {
            return new ArrayList<>();
        }
        List<Chapter_Sign_Comment> data = chapterSignCommentDao.queryBuilder()
                .where(Chapter_Sign_CommentDao.Properties.RelationNoteId.gt(0),
                        Chapter_Sign_CommentDao.Properties.State.eq(state))
                .build()
                .list();
        return data;
    }

    /**
     * Deletes by comment user, book, chapter, chapter version and note id rather than by primary
     * key, so every row sharing those six values goes. Deleting without detaching leaves entity
     * objects that were already loaded in greenDAO's identity scope.
     */
    public void deleteChapterSignComment(Chapter_Sign_Comment sign) {
        chapterSignCommentDao.queryBuilder()
                .where(Chapter_Sign_CommentDao.Properties.CommentUserId.eq(sign.getCommentUserId()),
                        Chapter_Sign_CommentDao.Properties.BookId.eq(sign.getBookId()),
                        Chapter_Sign_CommentDao.Properties.BookVersion.eq(sign.getBookVersion()),
                        Chapter_Sign_CommentDao.Properties.ChapterId.eq(sign.getChapterId()),
                        Chapter_Sign_CommentDao.Properties.ChapterVersion.eq(sign.getChapterVersion()),
                        Chapter_Sign_CommentDao.Properties.NoteId.eq(sign.getNoteId())
                )
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Hands the book id of each of the signed-in user's read records to PluginRely.deleteOne; the
     * read records themselves are not deleted here.
     */
    public void removeALLRes() {
        List<ReadRecord_Book> books = ReaderDataManager
                .getInstance()
                .queryAllReaderRecord();
        for (ReadRecord_Book book : books) {
            PluginRely.deleteOne(book.getBookId());
        }
    }

    /**
     * percentage is not used in this query. The filter adds State.notEq(0) on top of book,
     * version, chapter and type.
     */
    public List<Chapter_Sign> queryChapterSigns(String bookId, String bookVersion, String chapterId, String percentage, int type) {
        List<Chapter_Sign> data = chapterSignDao.queryBuilder()
                .where(Chapter_SignDao.Properties.BookId.eq(bookId),
                        Chapter_SignDao.Properties.BookVersion.eq(bookVersion),
                        Chapter_SignDao.Properties.ChapterId.eq(chapterId),
                        Chapter_SignDao.Properties.Type.eq(type),
                        Chapter_SignDao.Properties.State.notEq(0))
                .build()
                .list();
        return data;
    }

    /**
     * Returns the book's marks of one type across all chapters, whatever their state.
     */
    public List<Chapter_Sign> queryBookSigns_type(String bookId, String bookVersion, int type) {
        List<Chapter_Sign> data = chapterSignDao.queryBuilder()
                .where(Chapter_SignDao.Properties.BookId.eq(bookId),
                        Chapter_SignDao.Properties.BookVersion.eq(bookVersion),
                        Chapter_SignDao.Properties.Type.eq(type))
                .build()
                .list();
        return data;
    }

    public List<Chapter_Sign> queryChapterSigns_type(String bookId, String bookVersion, String chapterId, String percentage, int type) {
        List<Chapter_Sign> data = chapterSignDao.queryBuilder()
                .where(Chapter_SignDao.Properties.BookId.eq(bookId),
                        Chapter_SignDao.Properties.BookVersion.eq(bookVersion),
                        Chapter_SignDao.Properties.ChapterId.eq(chapterId),
                        Chapter_SignDao.Properties.Type.eq(type))
                .build()
                .list();
        return data;
    }

    /**
     * The percentage argument is matched against the ChapterVersion column.
     */
    public List<Chapter_Sign> queryChapterSigns_type_state(String bookId, String bookVersion, String chapterId, String percentage, int type, byte state) {
        List<Chapter_Sign> data = chapterSignDao.queryBuilder()
                .where(Chapter_SignDao.Properties.BookId.eq(bookId),
                        Chapter_SignDao.Properties.BookVersion.eq(bookVersion),
                        Chapter_SignDao.Properties.ChapterId.eq(chapterId),
                        Chapter_SignDao.Properties.ChapterVersion.eq(percentage),
                        Chapter_SignDao.Properties.Type.eq(type),
                        Chapter_SignDao.Properties.State.eq(state))
                .build()
                .list();
        return data;
    }

    /**
     * Returns an empty list when no user is signed in; otherwise returns matching marks across all
     * books.
     */
    public List<Chapter_Sign> queryChapterSigns_type_state(int type, byte state) {
        if (UserDataManager.getInstance().getCurrentUser() == null) {
            return new ArrayList<>();
        }
        List<Chapter_Sign> data = chapterSignDao.queryBuilder()
                .where(Chapter_SignDao.Properties.Type.eq(type),
                        Chapter_SignDao.Properties.State.eq(state))
                .build()
                .list();
        return data;
    }

    /**
     * noteId is matched against SignTag and clientFlag against State.
     */
    public List<Chapter_Sign_Comment> queryChapterSignComment(long noteId, byte clientFlag) {
        List<Chapter_Sign_Comment> data = chapterSignCommentDao.queryBuilder()
                .where(Chapter_Sign_CommentDao.Properties.SignTag.eq(noteId),
                        Chapter_Sign_CommentDao.Properties.State.eq(clientFlag))
                .build()
                .list();
        return data;
    }

    /**
     * Deletes every mark with this note id as one delete statement.
     */
    public void deleteChapterSign_noteId(long noteId) {
        chapterSignDao.queryBuilder()
                .where(Chapter_SignDao.Properties.NoteId.eq(noteId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Issues one delete statement per id, each outside any shared transaction.
     */
    public void deleteChapterSign_noteIds(List<Long> noteIds) {
        for (Long noteId : noteIds) {
            deleteChapterSign_noteId(noteId);
        }
    }

    public void deleteChapterSign(Chapter_Sign sign) {
        chapterSignDao.delete(sign);
    }

    /**
     * Deletes every comment whose SignTag equals signTag.
     */
    public void deleteChapterSignComments(long signTag, long relationNoteId) {
        chapterSignCommentDao.queryBuilder()
                .where(Chapter_Sign_CommentDao.Properties.SignTag.eq(signTag))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Re-links comments to a new relation note id. Only comments whose SignTag and RelationNoteId
     * both equal signTag are found. For example, signTag 7 turns a row with SignTag 7 and
     * RelationNoteId 7 into one with RelationNoteId 42 when relationNoteId is 42. Each row is
     * updated on its own.
     */
    public void updateChapterSignComments(long signTag, long relationNoteId) {
        List<Chapter_Sign_Comment> data = queryChapterSignComment_signTag(signTag);
        if (data != null && data.size() > 0) {
            for (Chapter_Sign_Comment item : data) {
                item.setRelationNoteId(relationNoteId);
                updateSign_Comment(item);
            }
        }
    }

    /**
     * Upserts by NoteId: with no row for that note id the comment is inserted; otherwise it takes
     * the id of the first match and overwrites that row. Further rows with the same note id are
     * left untouched.
     */
    public void insertOwnChapterSign_Comment(Chapter_Sign_Comment sign_comment) {
        sign_comment.setClientTime(System.currentTimeMillis());
        List<Chapter_Sign_Comment> exists = chapterSignCommentDao.queryBuilder()
                .where(Chapter_Sign_CommentDao.Properties.NoteId.eq(sign_comment.getNoteId()))
                .build()
                .list();
        if (exists == null || exists.isEmpty()) {
            chapterSignCommentDao.insertOrReplace(sign_comment);
        } else {
            sign_comment.setId(exists.get(0).getId());
            updateSign_Comment(sign_comment);
        }
    }

    public void deleteChapterSigns(List<Chapter_Sign> sign) {
        chapterSignDao.deleteInTx(sign);
    }

    /**
     * Arguments go to the CommentUser constructor in the order headIcon, name, id; insertOrReplace
     * overwrites any stored profile with the same id.
     */
    public void updateComment(long id, String headIcon, String name) {
        commentUserDao.insertOrReplace(new CommentUser(headIcon, name, id));
    }

    /**
     * Moves another user's read records, comment profile, marks and comments onto the signed-in
     * user. For each table, the other user's rows are deleted, given the new owner and written
     * back in one transaction per step.
     */
    public void syncOtherUserToCurrentUser(long otherUId) {
        long ownId = UserDataManager.getInstance().getUserId();
        List<ReadRecord_Book> readRecord_books = readRecordBookDao.queryBuilder()
                .where(ReadRecord_BookDao.Properties.UserId.eq(otherUId))
                .build()
                .list();
        if (readRecord_books != null) {
            // The old rows are deleted first because their keys are cleared below; without the
            // delete the originals would stay alongside the reinserted copies.
            readRecordBookDao.deleteInTx(readRecord_books);
            for (ReadRecord_Book item : readRecord_books) {
                // 执行替换操作
                item.setId(null);
                // With a null key, insertOrReplaceInTx inserts each record as a new row with a
                // database-assigned id.
                item.setUserId(ownId + "");
            }
            readRecordBookDao.insertOrReplaceInTx(readRecord_books);
        }

        List<CommentUser> commentUsers = commentUserDao.queryBuilder()
                .where(CommentUserDao.Properties.Id.eq(otherUId))
                .build()
                .list();
        if (commentUsers != null) {
            // Here the key is the user id itself, so rewriting it to ownId makes insertOrReplace
            // overwrite any profile already stored for the current user.
            commentUserDao.deleteInTx(commentUsers);
            for (CommentUser item : commentUsers) {
                // 执行替换操作
                item.setId(ownId);
            }
            commentUserDao.insertOrReplaceInTx(commentUsers);
        }

        List<Chapter_Sign> chapterSigns = chapterSignDao.queryBuilder()
                .where(Chapter_SignDao.Properties.CommentUserId.eq(otherUId))
                .build()
                .list();
        if (chapterSigns != null) {
            // Same delete, clear key, reassign, reinsert sequence as for read records, keyed on
            // CommentUserId.
            chapterSignDao.deleteInTx(chapterSigns);
            for (Chapter_Sign item : chapterSigns) {
                // 执行替换操作
                item.setId(null);
                item.setCommentUserId(ownId);
            }
            chapterSignDao.insertOrReplaceInTx(chapterSigns);
        }

        List<Chapter_Sign_Comment> chapterSign_comments = chapterSignCommentDao.queryBuilder()
                .where(Chapter_Sign_CommentDao.Properties.CommentUserId.eq(otherUId))
                .build()
                .list();
        if (chapterSign_comments != null) {
            // Comments follow the same sequence, so their row ids change; RelationNoteId and
            // SignTag values that other rows hold are carried over unchanged.
            chapterSignCommentDao.deleteInTx(chapterSign_comments);
            for (Chapter_Sign_Comment item : chapterSign_comments) {
                // 执行替换操作
                item.setId(null);
                item.setCommentUserId(ownId);
            }
            chapterSignCommentDao.insertOrReplaceInTx(chapterSign_comments);
        }
    }

}
