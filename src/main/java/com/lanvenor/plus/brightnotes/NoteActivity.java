/*
 * Editor for a new note, built on EditNoteActivity: before the shared editor starts, it stamps the
 * intent with the current time as both edited and created date. On accept it reads the two fields,
 * refuses a note with neither title nor content, and saves it in the notes store (0) of the
 * handler that the sync preference picks. It then returns to the main screen. The local path asks
 * for a backup; the Dropbox path chooses the next id itself and syncs only when an account is
 * linked.
 */
package com.lanvenor.plus.brightnotes;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvenor.plus.brightnotes.handlers.DropboxNotesHandler;
import com.lanvenor.plus.brightnotes.handlers.NotesHandler;
import com.lanvenor.plus.brightnotes.objects.Note;
import com.dropbox.sync.android.DbxAccountManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The editor for a new note: accepting adds it to the notes section (store 0) through the chosen
 * provider instead of updating a note.
 */
public class NoteActivity extends EditNoteActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The editor shows the dates it is given: a new note is edited and created now
        String mCurrentDate = new SimpleDateFormat("dd-MMM-yyyy'T'HH:mm:ss").format(new Date());
        // The extras must be set before super.onCreate, since that is where the editor reads them.
        getIntent().putExtra("NOTE_EDITED", mCurrentDate);
        getIntent().putExtra("NOTE_CREATED", mCurrentDate);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item but accept keeps the editor's own handling.
        if (item.getItemId() != R.id.action_accept) {
            return super.onOptionsItemSelected(item);
        }
        String mNoteTitle = ((EditText) findViewById(R.id.noteTitle)).getText().toString();
        String mNoteContent = ((EditText) findViewById(R.id.noteField)).getText().toString();
        String mCurrentDate = new SimpleDateFormat("dd-MMM-yyyy'T'HH:mm:ss").format(new Date());

        // Either field is enough, so a title with no content is saved. When both are empty the
        // editor stays open, and true marks the item as handled.
        if (mNoteTitle.length() == 0 && mNoteContent.length() == 0) {
            Toast.makeText(this, getString(R.string.error_empty_note), Toast.LENGTH_LONG).show();
            return true;
        }
        // The preference holds the provider as a string: "0" for the local database, "1" for
        // Dropbox, and "0" when it was never set.
        switch (Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this)
                .getString("preference_sync_provider", "0"))) {
            case 0:
                NotesHandler.getInstance(this).addNote(
                        new Note(mNoteTitle, mNoteContent, mCurrentDate, mCurrentDate), 0);
                requestBackup();
                break;
            case 1:
                DropboxNotesHandler dbDbx = DropboxNotesHandler.getInstance(this);
                // That handler keeps the caller's id. Ids run up to the count, the placeholder
                // taking one (record "1" in Dropbox), so the next free one is the count plus one.
                int mNoteId = dbDbx.getNotesCount(0) + 1;
                // For example, the placeholder and two notes give a count of 3, so this note is
                // stored as 4, and syncDbx gets the same id.
                dbDbx.addNote(new Note(mNoteId, mNoteTitle, mNoteContent, mCurrentDate, mCurrentDate), 0);
                if (DbxAccountManager.getInstance(getApplicationContext(),
                        "YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET").hasLinkedAccount()) {
                    syncDbx(mNoteId, mNoteTitle, mNoteContent, mCurrentDate, mCurrentDate);
                }
                break;
        }
        // Back to the main screen as the editor returns
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
        return true;
    }
}
