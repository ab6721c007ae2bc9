/*
 * Maps Note entities to rows of the NOTE table for greenDAO: createTable and dropTable manage the
 * table, bindValues writes an entity's five fields into an insert or update statement, the
 * readEntity methods rebuild fields from a cursor in the same column order, and
 * updateKeyAfterInsert and getKey keep the entity's id tied to the SQLite row id.
 */
package no.prinelor.libvaremesse.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table NOTE, one row per {@link Note}.
 */
public class NoteDao extends AbstractDao<Note, Long> {

    public static final String TABLENAME = "NOTE";

    /**
     * Properties of entity Note. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 match the cursor offsets in readEntity and, plus one, the bind indexes 1
         * to 5 in bindValues; the key column is named _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ExhibitorId = new Property(1, Integer.class, "exhibitorId", false, "EXHIBITOR_ID");
        public final static Property ExhibitorName = new Property(2, String.class, "exhibitorName", false, "EXHIBITOR_NAME");
        public final static Property NoteText = new Property(3, String.class, "noteText", false, "NOTE_TEXT");
        public final static Property CheckedForDeletion = new Property(4, Boolean.class, "checkedForDeletion", false, "CHECKED_FOR_DELETION");
    }

    public NoteDao(DaoConfig config) {
        super(config);
    }

    public NoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // '_id' INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert with no id bound gets a
        // fresh one.
        db.execSQL("CREATE TABLE " + constraint + "'NOTE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'EXHIBITOR_ID' INTEGER," + // 1: exhibitorId
                "'EXHIBITOR_NAME' TEXT," + // 2: exhibitorName
                "'NOTE_TEXT' TEXT," + // 3: noteText
                "'CHECKED_FOR_DELETION' INTEGER);"); // 4: checkedForDeletion
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Note entity) {
        // Null fields skip their bind, so clearing first is what leaves them NULL instead of
        // holding a value bound earlier on the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer exhibitorId = entity.getExhibitorId();
        if (exhibitorId != null) {
            stmt.bindLong(2, exhibitorId);
        }

        String exhibitorName = entity.getExhibitorName();
        if (exhibitorName != null) {
            stmt.bindString(3, exhibitorName);
        }

        String noteText = entity.getNoteText();
        if (noteText != null) {
            stmt.bindString(4, noteText);
        }

        Boolean checkedForDeletion = entity.getCheckedForDeletion();
        if (checkedForDeletion != null) {
            // Booleans are stored as 1 or 0; readEntity turns any nonzero value back into true.
            stmt.bindLong(5, checkedForDeletion ? 1L : 0L);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's five columns begin in the cursor; the first of them is the
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected Note readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL first because the primitive getters cannot report NULL,
        // and a missing value must stay null rather than become zero or false.
        Note entity = new Note(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // exhibitorId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // exhibitorName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // noteText
                cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // checkedForDeletion
        );
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Note entity, int offset) {
        // Refills an existing entity in place, with the same column order and NULL rules as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExhibitorId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setExhibitorName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNoteText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCheckedForDeletion(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(Note entity, long rowId) {
        // The row id becomes the entity's id after insert, so a later update or delete finds the
        // same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Note entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
