/*
 * Robolectric tests of the Dropbox mirror: each test links an account, sets the sync provider to
 * "1", and opens a second datastore on the same account to act as another device. Writes on that
 * device reach the app through a sync and an idle main looper; writes by the app are read back
 * after another sync. The tests check that ids in each table run from a placeholder record "1",
 * that moves append at the count plus one and renumber what they leave behind, and that local-only
 * notes survive.
 */
package com.lanvenor.plus.brightnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.dropbox.sync.android.DbxAccount;
import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxDatastore;
import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxTable;
import com.lanvenor.plus.brightnotes.handlers.DropboxNotesHandler;
import com.lanvenor.plus.brightnotes.objects.Note;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class DropboxTest extends AppTestCase {

    /**
     * Uses the app's date format; cards show it as "March 05, 2026".
     */
    private static final String EDITED = "05-Mar-2026T14:30:00";

    private DbxAccount account;

    @Before
    public void linkDropbox() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("preference_sync_provider", "1").commit();
        // The same account serves both the app and otherDevice.
        account = DbxAccountManager.getInstance(RuntimeEnvironment.getApplication(), "key", "secret").link();
    }

    /** What the account holds, as another device sees it after a sync. */
    private DbxDatastore otherDevice() throws DbxException {
        DbxDatastore store = DbxDatastore.openDefault(account);
        // sync pulls in what the app has written before the test reads it.
        store.sync();
        return store;
    }

    @Test
    public void notesSyncBetweenTheAppAndTheDatastore() throws DbxException {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = first.get();
        // Runs the work the start left on the main looper before the other device reads.
        shadowOf(Looper.getMainLooper()).idle();
        DbxDatastore device = otherDevice();
        for (String table : new String[] {"notes", "archive", "trash"}) {
            // The app has given each table a placeholder record "1" with an empty title.
            assertEquals("", device.getTable(table).get("1").getString("note_title"));
        }

        // The record name and the "id" field agree, which is how the app numbers records.
        device.getTable("notes").getOrInsert("2").set("id", 2).set("note_title", "From the web")
                .set("note_content", "typed elsewhere").set("note_created", EDITED).set("note_last_edited", EDITED);
        device.sync();
        // Idling lets the app act on the change it heard of and refresh the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("From the web | typed elsewhere | Last edited: March 05, 2026", cardTexts(main).get(0));

        // The editor comes to the front, and saving brings a new main screen in place of the old
        row(main, 0).performClick();
        // Main is paused and stopped, as when the editor covers it, before the editor is built
        // from the intent main sent.
        first.pause().stop();
        Intent edit = shadowOf(main).getNextStartedActivity();
        ActivityController<EditNoteActivity> editor = Robolectric.buildActivity(EditNoteActivity.class, edit).setup();
        ((EditText) editor.get().findViewById(R.id.noteField)).setText("edited in the app");
        shadowOf(editor.get()).clickMenuItem(R.id.action_accept);
        editor.pause();
        // Accept sends a new main screen, so the old one is destroyed to match; the editor stops
        // after the new one starts.
        first.destroy();
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(editor.get()).getNextStartedActivity()).setup().get();
        editor.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        device.sync();
        assertEquals("edited in the app", device.getTable("notes").get("2").getString("note_content"));

        swipe(row(main, 0));
        shadowOf(Looper.getMainLooper()).idle();
        device.sync();
        // The swipe moved record 2 out of notes. The archive held only its placeholder, so the
        // note is filed as 2 there too.
        assertNull(device.getTable("notes").get("2"));
        assertEquals("edited in the app", device.getTable("archive").get("2").getString("note_content"));
        DropboxNotesHandler local = DropboxNotesHandler.getInstance(main);
        // The local mirror files it under archive id 2 as well.
        assertEquals("edited in the app", local.getNote(2, 1).getContent());

        main.onNavigationDrawerItemSelected(1);
        shadowOf(Looper.getMainLooper()).idle();
        swipe(row(main, 0));
        main.onNavigationDrawerItemSelected(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The first 48 characters end at "Last edited: ", which leaves out the edit time, since
        // that time is now.
        assertEquals("From the web | edited in the app | Last edited: ", cardTexts(main).get(0).substring(0, 48));
        swipe(row(main, 0));
        shadowOf(Looper.getMainLooper()).idle();
        device.sync();
        // Only the trash's placeholder is left after the delete.
        assertEquals(1, device.getTable("trash").query().count());
        // The local trash agrees: it holds only the placeholder.
        assertEquals(1, local.getNotesCount(2));
    }

    /** Writes a note as another device does, and lets the app hear of it. */
    private void writeElsewhere(DbxDatastore device, String table, String id, String title) throws DbxException {
        device.getTable(table).getOrInsert(id).set("id", Long.parseLong(id)).set("note_title", title)
                .set("note_content", title + " text").set("note_created", EDITED).set("note_last_edited", EDITED);
        device.sync();
        // The sync pushes the write, and idling lets the app's listener pick it up before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anArchivedNoteIsEditedInTheArchiveTable() throws DbxException {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        DbxDatastore device = otherDevice();
        writeElsewhere(device, "archive", "2", "Archived");
        main.onNavigationDrawerItemSelected(1);
        shadowOf(Looper.getMainLooper()).idle();

        row(main, 0).performClick();
        EditNoteActivity editor = startNext(main, EditNoteActivity.class);
        ((EditText) editor.findViewById(R.id.noteField)).setText("changed");
        shadowOf(editor).clickMenuItem(R.id.action_accept);
        device.sync();
        assertEquals("changed", device.getTable("archive").get("2").getString("note_content"));
        // The edit stays in the archive table, and no copy appears in notes.
        assertNull(device.getTable("notes").get("2"));
    }

    @Test
    public void theMirrorFollowsRemoteEditsAndDeletes() throws DbxException {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        DbxDatastore device = otherDevice();
        writeElsewhere(device, "notes", "2", "Two");
        writeElsewhere(device, "notes", "3", "Three");
        DropboxNotesHandler local = DropboxNotesHandler.getInstance(main);
        // The placeholder, Two and Three.
        assertEquals(3, local.getNotesCount(0));
        assertEquals("Three", local.getNote(3, 0).getTitle());

        device.getTable("notes").get("3").deleteRecord();
        // This sync carries both the delete and the edit, so the count drops to the placeholder
        // and Two.
        writeElsewhere(device, "notes", "2", "Two again");
        assertEquals(2, local.getNotesCount(0));
        assertEquals("Two again", local.getNote(2, 0).getTitle());
        assertEquals("Two again | Two again text | Last edited: March 05, 2026", cardTexts(main).get(0));
    }

    @Test
    public void archivingRenumbersTheNotesLeftBehind() throws DbxException {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        DbxDatastore device = otherDevice();
        writeElsewhere(device, "notes", "2", "Two");
        writeElsewhere(device, "notes", "3", "Three");
        writeElsewhere(device, "notes", "4", "Four");

        // Notes holds 1 placeholder, 2 Two, 3 Three and 4 Four. Moving 2 to the archive gives it
        // archive id 2 (a count of 1, plus one) and shifts Three to 2 and Four to 3.
        DropboxNotesHandler.getInstance(main).moveNote(2, 0, 1);
        device.sync();
        DbxTable notes = device.getTable("notes");
        assertEquals(3, notes.query().count());
        assertEquals("Three", notes.get("2").getString("note_title"));
        assertEquals("Four", notes.get("3").getString("note_title"));
        assertEquals("Two", device.getTable("archive").get("2").getString("note_title"));
        DropboxNotesHandler local = DropboxNotesHandler.getInstance(main);
        assertEquals("Three", local.getNote(2, 0).getTitle());
        assertEquals("Four", local.getNote(3, 0).getTitle());
        assertEquals("Two", local.getNote(2, 1).getTitle());

        // Record 1 moved out: the records after it move down, none overwritten
        local.moveNote(1, 0, 1);
        device.sync();
        assertEquals(2, notes.query().count());
        assertEquals("Three", notes.get("1").getString("note_title"));
        assertEquals("Four", notes.get("2").getString("note_title"));
        assertEquals("Three", local.getNote(1, 0).getTitle());
    }

    @Test
    public void localNotesTheDatastoreLacksAreNeitherLostNorACrash() throws DbxException {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        DbxDatastore device = otherDevice();
        writeElsewhere(device, "notes", "2", "Two");
        writeElsewhere(device, "trash", "2", "Trashed");
        DropboxNotesHandler local = DropboxNotesHandler.getInstance(main);
        local.addNote(new Note(2, "Only here", "archived", EDITED, EDITED), 1);
        local.addNote(new Note(3, "Only here", "trashed", EDITED, EDITED), 2);

        // The archive's next id is taken locally: the note stays where it was
        local.moveNote(2, 0, 1);
        assertEquals("Two", local.getNote(2, 0).getTitle());
        // A note with no record is deleted here alone
        local.deleteDbxNote(local.getNote(3, 2), 2);
        device.sync();
        // The trash keeps its placeholder and record 2 from the datastore; the remote record is
        // untouched.
        assertEquals(2, local.getNotesCount(2));
        assertEquals("Trashed", device.getTable("trash").get("2").getString("note_title"));
    }

    @Test
    public void notesWithoutDatesGetThemInTheirOwnTables() throws DbxException {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        DbxDatastore device = otherDevice();
        device.getTable("notes").getOrInsert("2").set("id", 2).set("note_title", "Undated").set("note_content", "x");
        // The first sync sends the undated record; after the app has run, the second brings back
        // the dates it wrote.
        device.sync();
        shadowOf(Looper.getMainLooper()).idle();
        device.sync();
        DropboxNotesHandler local = DropboxNotesHandler.getInstance(main);
        assertEquals("Undated", local.getNote(2, 0).getTitle());
        // The created date the app filled in was written back to the record.
        assertEquals(local.getNote(2, 0).getCreated(), device.getTable("notes").get("2").getString("note_created"));

        writeElsewhere(device, "archive", "2", "Archived");
        // Notes without dates, made with the two-string constructor, one in the archive and one in
        // notes.
        local.updateNote(new Note(2, "Archived", "Archived text"), 1);
        local.addNote(new Note(3, "Only here", "no dates yet"), 0);
        // Showing a section gives its undated notes dates and writes them to that section's table;
        // notes record 2 keeps its title.
        main.onNavigationDrawerItemSelected(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(local.getNote(3, 0).getEdited());
        main.onNavigationDrawerItemSelected(1);
        shadowOf(Looper.getMainLooper()).idle();
        device.sync();
        assertNotNull(local.getNote(2, 1).getEdited());
        // The created date given when the archive was shown reached the archive record.
        assertEquals(local.getNote(2, 1).getCreated(), device.getTable("archive").get("2").getString("note_created"));
        assertEquals("Undated", device.getTable("notes").get("2").getString("note_title"));
        assertEquals("Undated", local.getNote(2, 0).getTitle());
    }

    @Test
    public void recordsAboveAGapInTheIdsAreMirrored() throws DbxException {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        DbxDatastore device = otherDevice();
        writeElsewhere(device, "notes", "2", "Two");
        writeElsewhere(device, "notes", "4", "Four");
        // Id 3 is missing, yet the record above the gap is still mirrored.
        assertEquals("Four", DropboxNotesHandler.getInstance(main).getNote(4, 0).getTitle());
    }

    @Test
    public void anAccountLinkedWhileTheAppIsAwayIsOpenedOnResume() throws Exception {
        // Clearing the account manager again makes the app start unlinked, even though linkDropbox
        // has run.
        clearSingletons();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        app.pause();
        // The link is made while the app is paused, on a new manager instance.
        account = DbxAccountManager.getInstance(RuntimeEnvironment.getApplication(), "key", "secret").link();
        app.resume();
        writeElsewhere(otherDevice(), "notes", "1", "One");
        // Resuming opened the datastore, so the remote write reaches the local mirror.
        assertEquals("One", DropboxNotesHandler.getInstance(app.get()).getNote(1, 0).getTitle());
    }

    @Test
    public void deletingFromTheTrashKeepsTheIdsOfTheNextMove() throws DbxException {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        DbxDatastore device = otherDevice();
        writeElsewhere(device, "trash", "2", "Two");
        writeElsewhere(device, "trash", "3", "Three");
        writeElsewhere(device, "trash", "4", "Four");
        writeElsewhere(device, "archive", "2", "Archived");
        DropboxNotesHandler local = DropboxNotesHandler.getInstance(main);

        // Trash holds 1 placeholder, 2 Two, 3 Three and 4 Four. Deleting 3 moves Four down to 3,
        // so the archived note then lands at 4, the count of 3 plus one, and the ids stay 1 to 4
        // with no gap.
        local.deleteDbxNote(local.getNote(3, 2), 2);
        local.moveNote(2, 1, 2);
        device.sync();
        DbxTable trash = device.getTable("trash");
        String[] titles = {"", "Two", "Four", "Archived"};
        assertEquals(4, trash.query().count());
        assertEquals(4, local.getNotesCount(2));
        for (int id = 1; id <= 4; id++) {
            assertEquals(titles[id - 1], trash.get(Integer.toString(id)).getString("note_title"));
            assertEquals(titles[id - 1], local.getNote(id, 2).getTitle());
        }
    }
}
