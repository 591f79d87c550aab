/*
 * Stores notes in one SQLite database with three tables of identical columns (notes, archive and
 * trash), picked in each method by a table number: 0 for notes, 1 for archive, 2 for trash, and
 * most methods treat any other number as 0. Subclasses supply the database name and version, and
 * the single helper object hands out the database. Add, delete and move close it after writing,
 * while reads and updates leave it open. Inserts here leave the id out so SQLite assigns it, and
 * moving a note copies its fields into the target table and then deletes it by id from the source.
 */
package com.lanvenor.plus.brightnotes.handlers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvenor.plus.brightnotes.objects.Note;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHandler extends SQLiteOpenHelper {

    /**
     * The three tables share one column layout, so a row's fields can be copied from one table to
     * another without any mapping.
     */
    protected static final String TABLE_NOTES = "notes";
    protected static final String TABLE_ARCHIVE = "archive";
    protected static final String TABLE_TRASH = "trash";

    /**
     * KEY_ID is declared INTEGER PRIMARY KEY, so an insert that does not supply it gets an id
     * chosen by SQLite, and at most one row per table can hold a given id.
     */
    protected static final String KEY_ID = "id";
    protected static final String KEY_TITLE = "title";
    protected static final String KEY_CONTENT = "content";
    protected static final String KEY_CREATED = "created";
    protected static final String KEY_LAST_EDITED = "edited";

    /**
     * A null cursor factory gives the default cursors. A stored version lower than
     * DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade on first open.
     */
    public BaseHandler(Context context, String DATABASE_NAME, int DATABASE_VERSION){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The statements differ only in the table name. Their column order (id, title, content,
        // created, edited) is what getAllNotes relies on when it reads SELECT * by index 0 to 4.
        String CREATE_NOTES_TABLE = "CREATE TABLE " + TABLE_NOTES + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_TITLE + " TEXT,"
                + KEY_CONTENT + " TEXT," + KEY_CREATED + " TEXT,"
                + KEY_LAST_EDITED + " TEXT" + ")";
        String CREATE_ARCHIVE_TABLE = "CREATE TABLE " + TABLE_ARCHIVE + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_TITLE + " TEXT,"
                + KEY_CONTENT + " TEXT," + KEY_CREATED + " TEXT,"
                + KEY_LAST_EDITED + " TEXT" + ")";
        String CREATE_TRASH_TABLE = "CREATE TABLE " + TABLE_TRASH + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_TITLE + " TEXT,"
                + KEY_CONTENT + " TEXT," + KEY_CREATED + " TEXT,"
                + KEY_LAST_EDITED + " TEXT" + ")";

        // SQLiteOpenHelper calls onCreate only when the database file has no tables yet, so
        // existing installs reach new columns through onUpgrade.
        db.execSQL(CREATE_NOTES_TABLE);
        db.execSQL(CREATE_ARCHIVE_TABLE);
        db.execSQL(CREATE_TRASH_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Ignores oldVersion and newVersion. Every upgrade adds the created and edited columns to
        // each of the three tables, and ALTER TABLE appends them after the existing columns.
        String UPDATE_TABLE_CREATED_NOTE = "ALTER TABLE " + TABLE_NOTES +
                " ADD COLUMN " + KEY_CREATED + " TEXT";
        String UPDATE_TABLE_LAST_EDITED_NOTE = "ALTER TABLE " + TABLE_NOTES +
                " ADD COLUMN " + KEY_LAST_EDITED + " TEXT";
        String UPDATE_TABLE_CREATED_ARCHIVE = "ALTER TABLE " + TABLE_ARCHIVE +
                " ADD COLUMN " + KEY_CREATED + " TEXT";
        String UPDATE_TABLE_LAST_EDITED_ARCHIVE = "ALTER TABLE " + TABLE_ARCHIVE +
                " ADD COLUMN " + KEY_LAST_EDITED + " TEXT";
        String UPDATE_TABLE_CREATED_TRASH = "ALTER TABLE " + TABLE_TRASH +
                " ADD COLUMN " + KEY_CREATED + " TEXT";
        String UPDATE_TABLE_LAST_EDITED_TRASH = "ALTER TABLE " + TABLE_TRASH +
                " ADD COLUMN " + KEY_LAST_EDITED + " TEXT";

        // SQLiteOpenHelper runs onUpgrade inside its version-change transaction, so an exception
        // from any one statement undoes the statements before it and the version is not raised.
        db.execSQL(UPDATE_TABLE_CREATED_NOTE);
        db.execSQL(UPDATE_TABLE_LAST_EDITED_NOTE);
        db.execSQL(UPDATE_TABLE_CREATED_ARCHIVE);
        db.execSQL(UPDATE_TABLE_LAST_EDITED_ARCHIVE);
        db.execSQL(UPDATE_TABLE_CREATED_TRASH);
        db.execSQL(UPDATE_TABLE_LAST_EDITED_TRASH);
    }

    // Adding new Note
    public void addNote(Note note, int database) {
        SQLiteDatabase db = this.getWritableDatabase();

        String decidedDatabase;
        // Maps the table number to a table name: 0 is notes, 1 is archive, 2 is trash, and
        // anything else is notes.
        switch (database) {
        case 0:
            decidedDatabase = TABLE_NOTES;
            break;
        case 1:
            decidedDatabase = TABLE_ARCHIVE;
            break;
        case 2:
            decidedDatabase = TABLE_TRASH;
            break;
        default:
            decidedDatabase = TABLE_NOTES;
            break;
        }

        // KEY_ID is left out, so the new row's id comes from SQLite, not from note.getId().
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, note.getTitle());
        values.put(KEY_CONTENT, note.getContent());
        values.put(KEY_CREATED, note.getCreated());
        values.put(KEY_LAST_EDITED, note.getEdited());

        // insert returns the new row id, or -1 on failure, and neither is passed back to the
        // caller. The database is closed straight after.
        db.insert(decidedDatabase, null, values);
        db.close();
    }

    // Getting single Note
    public Note getNote(int id, int tableNumber) {
        // Looks up one row by primary key, so the cursor holds zero rows or one.
        SQLiteDatabase db = this.getReadableDatabase();

        String decidedTable;
        switch (tableNumber) {
        case 0:
            decidedTable = TABLE_NOTES;
            break;
        case 1:
            decidedTable = TABLE_ARCHIVE;
            break;
        case 2:
            decidedTable = TABLE_TRASH;
            break;
        default:
            decidedTable = TABLE_NOTES;
            break;
        }

        // The projection puts edited at index 3 and created at index 4, the reverse of the table's
        // own column order.
        Cursor cursor = db.query(decidedTable, new String[] { KEY_ID,
                        KEY_TITLE, KEY_CONTENT, KEY_LAST_EDITED, KEY_CREATED }, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        // Expects the id to exist. With no match the cursor is not on a row and the getString
        // calls below throw. The cursor is closed either way.
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
            // The id column is read as a string and parsed back to an int.
            Note note = new Note(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4));
            return note;
        } finally {
            cursor.close();
        }
    }

    // Getting last Note
    public Note getLastNote(int tableNumber) {
        // Returns the row the query yields last. With no ORDER BY, the order of that result is
        // whatever SQLite produces.
        SQLiteDatabase db = this.getReadableDatabase();

        String decidedTable;
        switch (tableNumber) {
        case 0:
            decidedTable = TABLE_NOTES;
            break;
        case 1:
            decidedTable = TABLE_ARCHIVE;
            break;
        case 2:
            decidedTable = TABLE_TRASH;
            break;
        default:
            decidedTable = TABLE_NOTES;
            break;
        }

        Cursor cursor = db.query(decidedTable, new String[] { KEY_ID,
                        KEY_TITLE, KEY_CONTENT, KEY_LAST_EDITED, KEY_CREATED }, null,
                null, null, null, null, null);
        // On an empty table moveToLast returns false and the getString calls below throw.
        cursor.moveToLast();
        Note note = new Note(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2),
                cursor.getString(3), cursor.getString(4));
        cursor.close();
        return note;
    }

    // Getting all Notes
    public List<Note> getAllNotes(int tableNumber) {
        // Reads whole rows with SELECT *, so the indices follow the table layout: 3 is created and
        // 4 is edited. An empty table gives an empty list.
        List<Note> noteList = new ArrayList<Note>();

        String selectQuery;
        switch (tableNumber) {
            case 0:
                selectQuery = "SELECT * FROM " + TABLE_NOTES;
                break;
            case 1:
                selectQuery = "SELECT * FROM " + TABLE_ARCHIVE;
                break;
            case 2:
                selectQuery = "SELECT * FROM " + TABLE_TRASH;
                break;
            default:
                selectQuery = "SELECT * FROM " + TABLE_NOTES;
                break;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst returns false when there are no rows, which skips the loop entirely.
        if (cursor.moveToFirst()) {
            do {
                Note note = new Note();
                note.setID(Integer.parseInt(cursor.getString(0)));
                note.setTitle(cursor.getString(1));
                note.setContent(cursor.getString(2));
                note.setCreated(cursor.getString(3));
                note.setEdited(cursor.getString(4));
                noteList.add(note);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return noteList;
    }

    // Updating single Note
    public int updateNote(Note note, int database) {
        // Rewrites title, content, created and edited of the row whose id equals note.getId(). The
        // id itself is never changed.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, note.getTitle());
        values.put(KEY_CONTENT, note.getContent());
        values.put(KEY_CREATED, note.getCreated());
        values.put(KEY_LAST_EDITED, note.getEdited());

        String decidedDatabase;
        switch (database) {
        case 0:
            decidedDatabase = TABLE_NOTES;
            break;
        case 1:
            decidedDatabase = TABLE_ARCHIVE;
            break;
        case 2:
            decidedDatabase = TABLE_TRASH;
            break;
        default:
            decidedDatabase = TABLE_NOTES;
            break;
        }

        // Returns the number of rows changed: 0 when the id is absent from that table, otherwise
        // 1, since the id is the primary key.
        return db.update(decidedDatabase, values, KEY_ID + " = ?",
                new String[] { String.valueOf(note.getId()) });
    }

    // Deleting single Note
    public void deleteNote(Note note, int tableNumber) {
        // Removes the row with note.getId() from the chosen table. An absent id deletes nothing
        // and raises no error.
        SQLiteDatabase db = this.getWritableDatabase();

        String decidedTable;
        switch (tableNumber) {
        case 0:
            decidedTable = TABLE_NOTES;
            break;
        case 1:
            decidedTable = TABLE_ARCHIVE;
            break;
        case 2:
            decidedTable = TABLE_TRASH;
            break;
        default:
            decidedTable = TABLE_NOTES;
            break;
        }

        db.delete(decidedTable, KEY_ID + " = ?",
                new String[] { String.valueOf(note.getId()) });
        db.close();
    }

    // Deleting single Note by ID
    public void deleteNote(int noteId, int tableNumber) {
        // Same as the Note overload, but the caller passes the id directly.
        SQLiteDatabase db = this.getWritableDatabase();

        String decidedTable;
        switch (tableNumber) {
        case 0:
            decidedTable = TABLE_NOTES;
            break;
        case 1:
            decidedTable = TABLE_ARCHIVE;
            break;
        case 2:
            decidedTable = TABLE_TRASH;
            break;
        default:
            decidedTable = TABLE_NOTES;
            break;
        }

        db.delete(decidedTable, KEY_ID + " = ?",
                new String[] { String.valueOf(noteId) });
        db.close();
    }

    // Getting Notes Count
    public int getNotesCount(int tableNumber) {
        // Counts by fetching every row and asking the cursor for its size, so an empty table gives
        // 0. Numbers 0 and 1 pick notes and archive, and 2 and every other number count the trash
        // table.
        String countQuery;
        switch (tableNumber) {
        case 0:
            countQuery = "SELECT * FROM " + TABLE_NOTES;
            break;
        case 1:
            countQuery = "SELECT * FROM " + TABLE_ARCHIVE;
            break;
        case 2:
            countQuery = "SELECT * FROM " + TABLE_TRASH;
            break;
        default:
            countQuery = "SELECT * FROM " + TABLE_TRASH;
            break;
        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    // Moving single Note
    public void moveNote(int id, int fromBase, int toBase) {
        // getNote runs before any write, so a missing id throws and neither table changes.
        SQLiteDatabase db = this.getWritableDatabase();

        Note note = getNote(id, fromBase);

        // The id is not copied, so the note gets a new SQLite-chosen id in the target table. For
        // example, moving id 7 from 0 to 2 inserts a trash row with a fresh id and then deletes
        // row 7 from notes.
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, note.getTitle());
        values.put(KEY_CONTENT, note.getContent());
        values.put(KEY_CREATED, note.getCreated());
        values.put(KEY_LAST_EDITED, note.getEdited());

        String firstTable;
        switch (fromBase) {
        case 0:
            firstTable = TABLE_NOTES;
            break;
        case 1:
            firstTable = TABLE_ARCHIVE;
            break;
        case 2:
            firstTable = TABLE_TRASH;
            break;
        default:
            firstTable = TABLE_NOTES;
            break;
        }
        String secondTable;
        switch (toBase) {
        case 0:
            secondTable = TABLE_NOTES;
            break;
        case 1:
            secondTable = TABLE_ARCHIVE;
            break;
        case 2:
            secondTable = TABLE_TRASH;
            break;
        default:
            secondTable = TABLE_NOTES;
            break;
        }

        // The insert runs before the delete, so the source row is removed only after its copy has
        // been written.
        db.insert(secondTable, null, values);
        db.delete(firstTable, KEY_ID + " = ?",
                new String[]{String.valueOf(note.getId())});
        db.close();
    }

    // Checking if note exist
    public boolean hasNote(int id, int database) {
        // Returns true when the chosen table has a row with this id.
        SQLiteDatabase db = this.getReadableDatabase();

        String decidedDatabase;
        switch (database) {
        case 0:
            decidedDatabase = TABLE_NOTES;
            break;
        case 1:
            decidedDatabase = TABLE_ARCHIVE;
            break;
        case 2:
            decidedDatabase = TABLE_TRASH;
            break;
        default:
            decidedDatabase = TABLE_NOTES;
            break;
        }

        Cursor cursor = db.query(decidedDatabase, new String[] { KEY_ID,
                        KEY_TITLE, KEY_CONTENT, KEY_LAST_EDITED, KEY_CREATED }, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
        // moveToFirst returns false on a cursor with no rows, which becomes the result.
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }
}
