/*
 * Checks the archive (section 1) and trash (section 2) lists. Opening a card passes its section to
 * EditNoteActivity, and saving writes back into that section. A swipe moves an archived note to
 * the trash and deletes a trashed one. Showing a section gives an edited date to a note that lacks
 * one.
 */
package com.lanvenor.plus.brightnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.lanvenor.plus.brightnotes.handlers.NotesHandler;
import com.lanvenor.plus.brightnotes.objects.Note;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SectionsTest extends AppTestCase {

    private static final String EDITED = "05-Mar-2026T14:30:00";

    /** Starts the app with one note in the given section, shown. */
    private MainActivity showSection(int section, String title) {
        MainActivity first = Robolectric.setupActivity(MainActivity.class);
        NotesHandler.getInstance(first).addNote(new Note(title, "text", EDITED, EDITED), section);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Switches the drawer to the section, then idles the main thread so the queued change of
        // list takes effect.
        main.onNavigationDrawerItemSelected(section);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void theArchiveEditsItsNotesAndSwipesThemToTheTrash() {
        MainActivity main = showSection(1, "Archived");
        assertEquals("Archived | text | Last edited: March 05, 2026", cardTexts(main).get(0));

        row(main, 0).performClick();
        EditNoteActivity editor = startNext(main, EditNoteActivity.class);
        // The CHOSEN_DATABASE extra carries the section, here the archive.
        assertEquals(1, editor.getIntent().getIntExtra("CHOSEN_DATABASE", 0));
        ((EditText) editor.findViewById(R.id.noteField)).setText("changed");
        shadowOf(editor).clickMenuItem(R.id.action_accept);
        NotesHandler db = NotesHandler.getInstance(main);
        // Id 2 in section 1, after the seeded note's id 1.
        assertEquals("changed", db.getNote(2, 1).getContent());

        swipe(row(main, 0));
        // Only the seeded note stays in the archive, and the swiped one is now the trash's last
        // note.
        assertEquals(1, db.getNotesCount(1));
        assertEquals("Archived", db.getLastNote(2).getTitle());
        main.onNavigationDrawerItemSelected(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The first 34 characters are the title, the new text and "Last edited: ". The date after
        // them is that of the save.
        assertEquals("Archived | changed | Last edited: ", cardTexts(main).get(0).substring(0, 34));
    }

    @Test
    public void theTrashEditsItsNotesAndSwipesThemAwayForGood() {
        MainActivity main = showSection(2, "Trashed");
        row(main, 0).performClick();
        EditNoteActivity editor = startNext(main, EditNoteActivity.class);
        assertEquals(2, editor.getIntent().getIntExtra("CHOSEN_DATABASE", 0));

        swipe(row(main, 0));
        NotesHandler db = NotesHandler.getInstance(main);
        // Every section holds only its seeded note, so the swiped note went nowhere else.
        assertEquals(1, db.getNotesCount(2));
        assertEquals(1, db.getNotesCount(1));
        assertEquals(1, db.getNotesCount(0));
        assertEquals(0, cardTexts(main).size());
    }

    @Test
    public void aNoteWithoutAnEditedDateGetsOneInItsOwnSection() {
        MainActivity first = Robolectric.setupActivity(MainActivity.class);
        NotesHandler db = NotesHandler.getInstance(first);
        db.addNote(new Note("Kept", "text", EDITED, EDITED), 0);
        // A null edited date, with a created date of February 1.
        db.addNote(new Note("Old", "text", null, "01-Feb-2026T09:05:00"), 1);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.onNavigationDrawerItemSelected(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Kept", db.getNote(2, 0).getTitle());
        // Showing the archive gives this note an edited date. Its created date and section 0's
        // note stay as they were.
        assertNotNull(db.getNote(2, 1).getEdited());
        assertEquals("01-Feb-2026T09:05:00", db.getNote(2, 1).getCreated());
    }
}
