/*
 * Writes and reads notes through the shared DAO session. A note is looked up by its type together
 * with the book's full identity: id, type and version.
 */
package com.selmero.reader.dao;

import com.selmero.reader.dao.bean.Note;
import com.selmero.reader.dao.config.NoteDao;

import java.util.List;

/**
 * Singleton over the DAO of notes kept for a book.
 */
public class NoteManager {

    public static volatile NoteManager instance;
    public NoteDao noteDao;

    private NoteManager() {
        noteDao = DaoManager.getInstance().getNoteDao();
    }

    public static NoteManager getInstance() {
        if (instance == null) {
            synchronized (NoteManager.class) {
                if (instance == null) {
                    instance = new NoteManager();
                }
            }
        }
        return instance;
    }

    /** Stores the note and returns its row id. */
    public long insert(Note note) {
        // insertOrReplace overwrites the row of a note whose _id is set and adds a new row for a
        // null _id. Either way, the row id comes back.
        return noteDao.insertOrReplace(note);
    }

    /** The first stored note of the given type for the book, or null. */
    public Note queryBookNote(int noteType, String bookId, String bookType, String bookVersion) {
        // All four values must match, so a note on the same book under another version or type is
        // not found. When several rows match, the first one wins.
        List<Note> notes = noteDao.queryBuilder()
                .where(NoteDao.Properties.NoteType.eq(noteType),
                        NoteDao.Properties.BookId.eq(bookId),
                        NoteDao.Properties.BookType.eq(bookType),
                        NoteDao.Properties.BookVersion.eq(bookVersion))
                .build()
                .list();
        return notes.isEmpty() ? null : notes.get(0);
    }
}
