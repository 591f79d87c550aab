/*
 * Exercises the card list in section 0. The tests cover how a card cuts and dates its note, the
 * blank layout when only the seeded note exists, editing through EditNoteActivity, and archiving
 * by swipe, undo and overflow menu. startWith adds the notes after a first start, and its second
 * start builds the MainActivity that is checked.
 */
package com.lanvenor.plus.brightnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupManager;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lanvenor.plus.brightnotes.handlers.NotesHandler;
import com.lanvenor.plus.brightnotes.objects.Note;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class NoteFragmentTest extends AppTestCase {

    /**
     * Dates are text: day, month name, year, a T, then 24-hour time. This one is 2:30 PM on March
     * 5, 2026.
     */
    private static final String EDITED = "05-Mar-2026T14:30:00";

    /** Starts the app once so that the placeholders are seeded, adds the notes, starts it again. */
    private MainActivity startWith(Note... notes) {
        MainActivity first = Robolectric.setupActivity(MainActivity.class);
        for (Note note : notes) {
            NotesHandler.getInstance(first).addNote(note, 0);
        }
        return Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void cardsShowCutTextsAndTheEditedDate() {
        String longTitle = "A title that runs on past thirty-five characters";
        String longContent = new String(new char[310]).replace('\0', 'x');
        // Value "2" of preference_date adds the time, "at 2:30 PM". Without it, cards show only
        // "March 05, 2026".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("preference_date", "2").commit();
        MainActivity main = startWith(
                new Note(longTitle, longContent, EDITED, EDITED),
                new Note("", longTitle, EDITED, EDITED));

        // The second note comes first because newer notes lead. Its title is empty, so its text
        // takes the title's place and is cut at 35 like a title, leaving the text slot blank. The
        // first note's 48-character title is cut to 35 and its 310-character text to 275, each
        // followed by three dots.
        assertEquals(Arrays.asList(
                longTitle.substring(0, 35) + "... |  | Last edited: March 05, 2026 at 2:30 PM",
                longTitle.substring(0, 35) + "... | " + longContent.substring(0, 275) + "... | Last edited: March 05, 2026 at 2:30 PM"),
                cardTexts(main));
    }

    @Test
    public void withTheAnimationPreferenceTheCardsSwingIn() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("preference_cardview_animation", true).commit();
        MainActivity main = startWith(new Note("Title", "Text", EDITED, EDITED));

        assertEquals("Title | Text | Last edited: March 05, 2026", cardTexts(main).get(0));
        // Even with the animation on, the swipe removes the only card before the next line checks.
        swipe(row(main, 0));
        assertEquals(0, cardTexts(main).size());
    }

    @Test
    public void onlyThePlaceholderShowsTheBlankLayout() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // With only the seeded note, CardList is absent, so the seeded note never gets a card.
        assertNull(main.findViewById(R.id.CardList));
    }

    @Test
    public void aCardOpensTheEditorWhichSavesTheChange() {
        MainActivity main = startWith(new Note("Title", "Text", EDITED, "01-Feb-2026T09:05:00"));
        row(main, 0).performClick();
        EditNoteActivity editor = startNext(main, EditNoteActivity.class);

        assertEquals("Title", ((EditText) editor.findViewById(R.id.noteTitle)).getText().toString());
        assertEquals("Text", ((EditText) editor.findViewById(R.id.noteField)).getText().toString());
        // The editor shows the time even with the default date preference, unlike the cards.
        assertEquals("Edited: March 05, 2026 at 2:30 PM",
                ((TextView) editor.findViewById(R.id.noteEdited)).getText().toString());
        assertEquals("Created: February 01, 2026 at 9:05 AM",
                ((TextView) editor.findViewById(R.id.noteCreated)).getText().toString());

        ((EditText) editor.findViewById(R.id.noteField)).setText("New text");
        shadowOf(editor).clickMenuItem(R.id.action_accept);
        MainActivity back = startNext(editor, MainActivity.class);
        // The first 16 characters are the kept title, a separator and the new text.
        assertEquals("Title | New text", cardTexts(back).get(0).substring(0, 16));
        // Id 2 is the added note, after the seeded one, and saving keeps its created date.
        assertEquals("01-Feb-2026T09:05:00", NotesHandler.getInstance(back).getNote(2, 0).getCreated());
    }

    @Test
    public void anEmptyEditIsRefused() {
        MainActivity main = startWith(new Note("Title", "Text", EDITED, EDITED));
        row(main, 0).performClick();
        EditNoteActivity editor = startNext(main, EditNoteActivity.class);
        ((EditText) editor.findViewById(R.id.noteTitle)).setText("");
        ((EditText) editor.findViewById(R.id.noteField)).setText("");
        shadowOf(editor).clickMenuItem(R.id.action_accept);

        assertEquals("The note is empty and was not saved", ShadowToast.getTextOfLatestToast());
        // The stored note keeps its old title after the refusal.
        assertEquals("Title", NotesHandler.getInstance(editor).getNote(2, 0).getTitle());
    }

    @Test
    public void aSwipeArchivesTheNoteAndUndoBringsItBack() {
        MainActivity main = startWith(new Note("Keep", "a", EDITED, EDITED), new Note("Archive me", "b", EDITED, EDITED));
        NotesHandler db = NotesHandler.getInstance(main);
        // Row 0 is "Archive me", the note added later.
        swipe(row(main, 0));

        assertEquals(1, cardTexts(main).size());
        assertEquals("Archive me", db.getLastNote(1).getTitle());
        // Section 0 still holds the seeded note and Keep.
        assertEquals(2, db.getNotesCount(0));
        assertTrue(shadowOf(new BackupManager(main)).isDataChanged());

        undoBarButton(main).performClick();
        // Idles the main thread so work queued by the undo finishes. After that, section 0 has
        // three notes again and the archive only its seeded one.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, db.getNotesCount(0));
        assertEquals(1, db.getNotesCount(1));
        assertEquals(2, cardTexts(main).size());
    }

    @Test
    public void theOverflowMenuArchivesTheNote() {
        MainActivity main = startWith(new Note("Archive me", "b", EDITED, EDITED));
        ((android.view.ViewGroup) ((android.view.ViewGroup) row(main, 0)).getChildAt(0)).getChildAt(1).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener with its archive item directly, as a tap would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_archive));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("Archive me", NotesHandler.getInstance(main).getLastNote(1).getTitle());
        // With the only added note archived, the list falls back to the blank layout.
        assertNull(main.findViewById(R.id.CardList));
    }
}
