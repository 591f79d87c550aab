/*
 * Keeps a second local SQLite store of notes whose ids are paired with the keys of records in
 * three Dropbox datastore tables, which it reaches through MainActivity's static getters. Unlike
 * the base class, inserts here write the id explicitly, so a local id and a Dropbox key (the id as
 * a decimal string) name the same note. Deleting and moving change both sides and then renumber,
 * so each table's ids run from 1 upward without gaps; the move code builds new ids from record
 * counts and relies on this. Dropbox changes go out in one sync at the end, and a DbxException is
 * printed and swallowed, leaving local changes in place.
 */
package com.lanvenor.plus.brightnotes.handlers;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanvenor.plus.brightnotes.MainActivity;
import com.lanvenor.plus.brightnotes.objects.Note;
import com.dropbox.sync.android.DbxDatastore;
import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxRecord;
import com.dropbox.sync.android.DbxTable;

import java.util.List;

public class DropboxNotesHandler extends BaseHandler{

    /**
     * A file name distinct from NotesHandler's notesManager, so this store and the plain one never
     * share rows.
     */
    private static final String DATABASE_NAME = "dbxNotesManager";
    private static final int DATABASE_VERSION = 3;

    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static DropboxNotesHandler mInstance = null;

    public static DropboxNotesHandler getInstance(Context ctx) {
        if (mInstance == null) {
            // Built from the application context, not from the caller's context.
            mInstance = new DropboxNotesHandler(ctx.getApplicationContext());
        }
        return mInstance;
    }

    public DropboxNotesHandler(Context context){
        super(context, DATABASE_NAME, DATABASE_VERSION);
    }

    /**
     * Writes note.getId() as the row id. If that id already exists, SQLite rejects the row and
     * insert returns -1, so callers must free the id first.
     */
    public void addNote(Note note, int database){
        SQLiteDatabase db = this.getWritableDatabase();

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

        ContentValues values = new ContentValues();
        // This explicit id is what keeps local ids equal to Dropbox keys.
        values.put(KEY_ID, note.getId());
        values.put(KEY_TITLE, note.getTitle());
        values.put(KEY_CONTENT, note.getContent());
        values.put(KEY_CREATED, note.getCreated());
        values.put(KEY_LAST_EDITED, note.getEdited());

        db.insert(decidedDatabase, null, values);
        db.close();
    }

    // Updating single note
    public int updateNote(Note note, int database) {
        // KEY_ID is set to the same id used in the WHERE clause, so the row keeps its key. Returns
        // the count of rows changed, 0 or 1.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, note.getId());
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

        return db.update(decidedDatabase, values, KEY_ID + " = ?",
                new String[] { String.valueOf(note.getId()) });
    }

    /**
     * Deletes the local row first, then the Dropbox record whose id is the note id as a decimal
     * string, if there is one, then syncs. The notes above the deleted id move down by one on both
     * sides, so the ids keep running 1..count as moveNote expects.
     */
    public void deleteDbxNote(Note note, int database){
        // The base deleteNote deletes by id and closes the database, and the calls below reopen it
        // through getWritableDatabase.
        super.deleteNote(note, database);

        // Close the gap in the local ids
        for (int id = note.getId() + 1; this.hasNote(id, database); id++) {
            // Each later row is read, renumbered, deleted at its old id and reinserted one lower.
            // For example, deleting 3 from ids 1 to 5 turns 4 into 3 and 5 into 4, and the loop
            // stops when hasNote(6) is false.
            Note nt = getNote(id, database);
            nt.setID(id - 1);
            this.deleteNote(id, database);
            addNote(nt, database);
        }

        // Delete from Dropbox
        DbxDatastore mDbxStore = MainActivity.getDbxDatastore();
        DbxTable mDbxNotesTable = MainActivity.getDbxNotesTable();
        DbxTable mDbxArchiveTable = MainActivity.getDbxArchiveTable();
        DbxTable mDbxTrashTable = MainActivity.getDbxTrashTable();

        DbxTable decidedDatabase;

        // Uses the same 0, 1, 2 mapping as the local tables, with notes as the default.
        switch (database) {
            case 0:
                decidedDatabase = mDbxNotesTable;
                break;
            case 1:
                decidedDatabase = mDbxArchiveTable;
                break;
            case 2:
                decidedDatabase = mDbxTrashTable;
                break;
            default:
                decidedDatabase = mDbxNotesTable;
                break;
        }
        try {
            // Dropbox keys are the note id as a decimal string. get returns null when no record
            // has that key, and the delete is then skipped.
            DbxRecord dbxFromRecord = decidedDatabase.get(Integer.toString(note.getId()));
            if (dbxFromRecord != null) {
                dbxFromRecord.deleteRecord();
            }

            // Close the gap in the Dropbox ids, then push it all in one sync
            for (int id = note.getId() + 1; decidedDatabase.get(Integer.toString(id)) != null; id++) {
                DbxRecord dbxRecord = decidedDatabase.get(Integer.toString(id));
                // The freed key id minus 1 receives a copy of the four string fields plus a
                // numeric "id", and then the old record is deleted. Deleting 3 from keys 1 to 5
                // copies 4 to 3 and 5 to 4.
                decidedDatabase.getOrInsert(Integer.toString(id - 1))
                        .set("id", id - 1)
                        .set("note_title", dbxRecord.getString("note_title"))
                        .set("note_content", dbxRecord.getString("note_content"))
                        .set("note_created", dbxRecord.getString("note_created"))
                        .set("note_last_edited", dbxRecord.getString("note_last_edited"));
                dbxRecord.deleteRecord();
            }
            // One sync pushes the delete and every renumbering together. On DbxException the local
            // rows have already been deleted and renumbered.
            mDbxStore.sync();
        } catch (DbxException e) {
            e.printStackTrace();
        }
    }

    // Moving single Note
    public void moveNote(int id, int fromBase, int toBase) {
        // The same fromBase and toBase numbers pick both the local tables and the Dropbox tables,
        // with notes as the default for each.
        SQLiteDatabase db = this.getWritableDatabase();

        // Dropbox
        DbxDatastore mDbxStore = MainActivity.getDbxDatastore();
        DbxTable mDbxNotesTable = MainActivity.getDbxNotesTable();
        DbxTable mDbxArchiveTable = MainActivity.getDbxArchiveTable();
        DbxTable mDbxTrashTable = MainActivity.getDbxTrashTable();

        // SQL
        Note note = getNote(id, fromBase);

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

        // Dropbox
        try {
            DbxTable dbxFromTable;
            DbxTable dbxToTable;
            switch (fromBase) {
                case 0:
                    dbxFromTable = mDbxNotesTable;
                    break;
                case 1:
                    dbxFromTable = mDbxArchiveTable;
                    break;
                case 2:
                    dbxFromTable = mDbxTrashTable;
                    break;
                default:
                    dbxFromTable = mDbxNotesTable;
                    break;
            }
            switch (toBase) {
                case 0:
                    dbxToTable = mDbxNotesTable;
                    break;
                case 1:
                    dbxToTable = mDbxArchiveTable;
                    break;
                case 2:
                    dbxToTable = mDbxTrashTable;
                    break;
                default:
                    dbxToTable = mDbxNotesTable;
                    break;
            }

            // SQL
            ContentValues values = new ContentValues();
            // The new local id is one more than the target Dropbox table's record count. For
            // example, 4 records gives id 5. When that id is taken locally the insert fails, and
            // the note stays in its table.
            values.put(KEY_ID, dbxToTable.query().count()+1);
            values.put(KEY_TITLE, note.getTitle());
            values.put(KEY_CONTENT, note.getContent());
            values.put(KEY_CREATED, note.getCreated());
            values.put(KEY_LAST_EDITED, note.getEdited());

            if (db.insert(secondTable, null, values) != -1) {
                db.delete(firstTable, KEY_ID + " = ?",
                        new String[] { String.valueOf(note.getId()) });
            }
            // Each helper call in the renumbering below opens the database again.
            db.close();

            int decidedDatabase;

            // Close gaps in the local ids of the affected tables
            for(int i=0; i<=2; i++){
                // Passes 0 and 2 map to toBase and pass 1 to fromBase, so the target table is
                // checked twice and the source once.
                switch (i) {
                    case 0:
                        decidedDatabase = toBase;
                        break;
                    case 1:
                        decidedDatabase = fromBase;
                        break;
                    default:
                        decidedDatabase = toBase;
                        break;
                }
                // For each id from 1 up to the row count, a missing id is filled by moving the row
                // one id higher down into it. For example, source ids 1, 3 and 4 give a count of
                // 3: id 2 is missing, so 3 becomes 2; then id 3 is missing, so 4 becomes 3.
                int mSqlCount = getNotesCount(decidedDatabase);

                for(int count = 1; count <= mSqlCount; count++){
                    if (!this.hasNote(count, decidedDatabase)) {
                        Note nt = getNote(count + 1, decidedDatabase);
                        nt.setID(count);
                        this.deleteNote(count + 1, decidedDatabase);
                        addNote(nt, decidedDatabase);
                    }
                }
            }

            // Dropbox continue
            DbxRecord dbxFromRecord = dbxFromTable.get(Integer.toString(id));
            // Reads the source record under the original id, relying on local ids and Dropbox keys
            // matching. The key is count plus 1, computed before the insert; the count for the
            // "id" field is taken after getOrInsert returns.
            dbxToTable.getOrInsert(Integer.toString(dbxToTable.query().count() + 1))
                    .set("id", dbxToTable.query().count())
                    .set("note_title", dbxFromRecord.getString("note_title"))
                    .set("note_content", dbxFromRecord.getString("note_content"))
                    .set("note_created", dbxFromRecord.getString("note_created"))
                    .set("note_last_edited", dbxFromRecord.getString("note_last_edited"));
            // The source record is deleted only after its copy has been written into the target
            // table.
            dbxFromRecord.deleteRecord();

            // Takes a snapshot of the remaining source records and their count, after the moved
            // record has been deleted.
            List<DbxRecord> mDbxQueryList = dbxFromTable.query().asList();
            int mDbxCount = dbxFromTable.query().count();

            // Runs one step past the last index; that step throws IndexOutOfBoundsException, which
            // is ignored. If the list holds keys 1, 3 and 4 in that order, key 3 is copied to 2,
            // key 4 to 3, and step 3 falls off the end.
            for (int i = 0; i <= mDbxCount; i++){
                try {
                    String dbxChangeId = mDbxQueryList.get(i).getId();

                    // Every record key must parse as a decimal int, or parseInt throws. A record
                    // whose key minus 1 differs from its list position is moved to key position
                    // plus 1.
                    if (Integer.parseInt(dbxChangeId) - 1 != i) {
                        DbxRecord dbxRecord = dbxFromTable.get(dbxChangeId);
                        dbxFromTable.getOrInsert(Integer.toString( i + 1))
                                .set("id", i + 1)
                                .set("note_title", dbxRecord.getString("note_title"))
                                .set("note_content", dbxRecord.getString("note_content"))
                                .set("note_created", dbxRecord.getString("note_created"))
                                .set("note_last_edited", dbxRecord.getString("note_last_edited"));
                        dbxRecord.deleteRecord();
                    }
                } catch (IndexOutOfBoundsException ignored) {}
            }

            // Pushes the insert, the delete and the renumbering in one sync. A DbxException is
            // only printed, and the local move stands.
            mDbxStore.sync();
        } catch (DbxException e) {
            e.printStackTrace();
        }
    }
}
