/*
 * Uses a NotesHandler built directly rather than through getInstance to check its tables: 0 notes,
 * 1 archive, 2 trash. Ids are counted per table from 1. The tests also cover updates, deletes and
 * moves between tables.
 */
package com.lanvenor.plus.brightnotes.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lanvenor.plus.brightnotes.AppTestCase;
import com.lanvenor.plus.brightnotes.objects.Note;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class BaseHandlerTest extends AppTestCase {

    private final NotesHandler db = new NotesHandler(RuntimeEnvironment.getApplication());

    @Test
    public void tableNumbersPickNotesArchiveAndTrash() {
        db.addNote(new Note("note", "n", "02-Jan-2026T10:00:00", "01-Jan-2026T10:00:00"), 0);
        db.addNote(new Note("archived", "a", "03-Jan-2026T10:00:00", "03-Jan-2026T10:00:00"), 1);
        db.addNote(new Note("trashed", "t", "04-Jan-2026T10:00:00", "04-Jan-2026T10:00:00"), 2);
        // An unknown table number on adding puts the note in table 0, where "other" is read back.
        db.addNote(new Note("other", "o", "05-Jan-2026T10:00:00", "05-Jan-2026T10:00:00"), 7);

        List<Note> notes = db.getAllNotes(0);
        assertEquals("note", notes.get(0).getTitle());
        // Note's third argument is the edited date and its fourth the created date.
        assertEquals("02-Jan-2026T10:00:00", notes.get(0).getEdited());
        assertEquals("01-Jan-2026T10:00:00", notes.get(0).getCreated());
        assertEquals("other", notes.get(1).getTitle());
        assertEquals("01-Jan-2026T10:00:00", db.getNote(1, 0).getCreated());
        assertEquals("archived", db.getNote(1, 1).getTitle());
        // An unknown table number counts the trash
        assertEquals(1, db.getNotesCount(9));

        // Ids are per table, so changing id 1 in table 1 leaves id 1 of table 0 alone.
        db.updateNote(new Note(1, "archived again", "a", "06-Jan-2026T10:00:00", "03-Jan-2026T10:00:00"), 1);
        assertEquals("archived again", db.getNote(1, 1).getTitle());
        assertEquals("note", db.getNote(1, 0).getTitle());
        // Deletes id 1 from the trash, while table 0 still holds "note" and "other".
        db.deleteNote(1, 2);
        assertFalse(db.hasNote(1, 2));
        assertEquals(2, db.getNotesCount(0));
    }

    @Test
    public void moveNoteGivesTheNoteANewIdInTheTargetTable() {
        db.addNote(new Note("first", "f", "01-Jan-2026T10:00:00", "01-Jan-2026T10:00:00"), 1);
        db.addNote(new Note("moved", "m", "02-Jan-2026T10:00:00", "01-Jan-2026T09:00:00"), 0);

        // Moves id 1 of table 0 to table 1. Id 1 is taken there, so the note becomes id 2 and
        // keeps its created date.
        db.moveNote(1, 0, 1);
        assertFalse(db.hasNote(1, 0));
        Note moved = db.getLastNote(1);
        assertEquals(2, moved.getId());
        assertEquals("moved", moved.getTitle());
        assertEquals("01-Jan-2026T09:00:00", moved.getCreated());
    }
}
