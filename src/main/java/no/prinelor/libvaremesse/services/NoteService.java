/*
 * Stores one free-text note per exhibitor in a local greenDAO database, using the exhibitor id
 * also as the note's primary key.
 */
package no.prinelor.libvaremesse.services;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import no.prinelor.libvaremesse.dao.DaoMaster;
import no.prinelor.libvaremesse.dao.DaoSession;
import no.prinelor.libvaremesse.dao.Note;
import no.prinelor.libvaremesse.dao.NoteDao;

public class NoteService {
    //Singleton
    private static NoteService instance;

    //dao for storing the notes
    private NoteDao notesDao;

    //reference to the context
    private Context context;

    /**
     * Only the first context is kept; the database opens lazily on first DAO use.
     */
    public static NoteService getInstance(Context context){
        if (instance == null){
            instance = new NoteService(context);
        }
        return instance;
    }

    private NoteService(Context context) {
        this.context = context;
    }

    /**
     * Opens notes-db and creates the DAO once; later calls reuse it.
     */
    private NoteDao getNotesDao() {
        if (notesDao == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "notes-db", null);
            SQLiteDatabase db = helper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DaoSession daoSession = daoMaster.newSession();
            notesDao = daoSession.getNoteDao();
        }
        return notesDao;
    }

    public List<Note> getNotes() {
        return getNotesDao().queryBuilder().list();
    }

    public Note getNote(Long exhibitorId) {
        List<Note> notes = getNotesDao().queryBuilder().where(NoteDao.Properties.ExhibitorId.eq(exhibitorId)).list();
        // The first matching note, or null when none exists.
        return notes != null && !notes.isEmpty() ? notes.get(0) : null;
    }

    public int noteCount(){
        List<Note> notes = getNotesDao().queryBuilder().list();
        return notes == null ? 0 : notes.size();
    }

    /**
     * Setting the note id to the exhibitor id makes a second save for the same exhibitor replace
     * the earlier note; the exhibitor id column gets the int value of the id.
     */
    public void createOrUpdateNote(Long exhibitorId, String exhibitorName, String noteText) {
        Note note = new Note();
        note.setExhibitorId(exhibitorId.intValue());
        note.setId(exhibitorId);
        note.setExhibitorName(exhibitorName);
        note.setNoteText(noteText);

        insertOrReplace(note);
    }

    /**
     * An existing row with the same key is deleted before the insert.
     */
    private void insertOrReplace(Note n) {
        NoteDao dao = getNotesDao();

        if (dao.load(n.getId()) != null) {
            dao.delete(n);
        }

        dao.insert(n);
    }

    /**
     * Finds the note by its exhibitor id column, while deleteNoteById uses the primary key; for
     * notes saved by createOrUpdateNote both hold the same value.
     */
    public void deleteNote(Long exhibitorId) {
        Note n = getNote(exhibitorId);
        if (n!= null){
            getNotesDao().delete(n);
        }
    }

    public void deleteNoteById(Long noteId) {
        getNotesDao().deleteByKey(noteId);
    }

}
