/*
 * Drives the note editor opened from the main screen's floating button. openEditor fills both
 * fields and presses accept. Each test then checks one outcome: a saved note, a refused empty
 * note, or a note that also reaches the Dropbox account under the next id.
 */
package com.lanvenor.plus.brightnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.dropbox.sync.android.DbxAccount;
import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxDatastore;
import com.lanvenor.plus.brightnotes.handlers.DropboxNotesHandler;
import com.lanvenor.plus.brightnotes.handlers.NotesHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NoteActivityTest extends AppTestCase {

    /**
     * Leaves the editor after accept without asserting, so each caller checks whether the save
     * went through.
     */
    private NoteActivity openEditor(MainActivity main, String title, String text) {
        main.findViewById(R.id.button_floating_action).performClick();
        NoteActivity editor = startNext(main, NoteActivity.class);
        ((EditText) editor.findViewById(R.id.noteTitle)).setText(title);
        ((EditText) editor.findViewById(R.id.noteField)).setText(text);
        shadowOf(editor).clickMenuItem(R.id.action_accept);
        return editor;
    }

    @Test
    public void theButtonOpensTheEditorAndAcceptAddsTheNote() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        NoteActivity editor = openEditor(main, "Shopping", "Milk and bread");

        MainActivity back = startNext(editor, MainActivity.class);
        // Compares only the first 41 characters: 8 for Shopping, 14 for the text, two 3-character
        // separators and 13 for "Last edited: ". The date after them is the time of the save.
        assertEquals("Shopping | Milk and bread | Last edited: ", cardTexts(back).get(0).substring(0, 41));
        assertEquals(2, NotesHandler.getInstance(back).getNotesCount(0));
    }

    @Test
    public void anEmptyNoteIsRefused() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        NoteActivity editor = openEditor(main, "", "");

        assertEquals("The note is empty and was not saved", ShadowToast.getTextOfLatestToast());
        // No next activity was started, so a refused note does not go back to the main screen.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals(1, NotesHandler.getInstance(main).getNotesCount(0));
    }

    @Test
    public void withDropboxTheNoteTakesTheNextIdLocallyAndInTheDatastore() throws Exception {
        // Value "1" of preference_sync_provider selects Dropbox, and the account is linked first
        // so the app has one to open.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("preference_sync_provider", "1").commit();
        DbxAccount account = DbxAccountManager.getInstance(RuntimeEnvironment.getApplication(), "k", "s").link();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Runs the sync notifications queued on the main thread, so the app has taken in the
        // account before the note is added.
        shadowOf(Looper.getMainLooper()).idle();
        openEditor(main, "Synced", "to Dropbox");

        DropboxNotesHandler local = DropboxNotesHandler.getInstance(main);
        // Id 2 follows the seeded note's id 1.
        assertEquals("Synced", local.getNote(2, 0).getTitle());
        // A second datastore on the same account acts as another device, and its sync pulls in
        // what the app synced, with the id as a string key.
        DbxDatastore device = DbxDatastore.openDefault(account);
        device.sync();
        assertEquals("to Dropbox", device.getTable("notes").get("2").getString("note_content"));
    }
}
