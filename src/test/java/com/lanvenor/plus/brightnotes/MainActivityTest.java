/*
 * Starts MainActivity once under Robolectric and checks the first screen: the title reads Notes,
 * the container holds a NoteFragment, and every section has exactly one seeded note in both
 * NotesHandler and DropboxNotesHandler.
 */
package com.lanvenor.plus.brightnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvenor.plus.brightnotes.fragments.NoteFragment;
import com.lanvenor.plus.brightnotes.handlers.DropboxNotesHandler;
import com.lanvenor.plus.brightnotes.handlers.NotesHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestCase {

    @Test
    public void startsOnTheNotesSectionWithPlaceholdersSeeded() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals("Notes", activity.getSupportActionBar().getTitle());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof NoteFragment);
        // Sections 0, 1 and 2 are the notes, archive and trash tables.
        for (int section = 0; section <= 2; section++) {
            assertEquals(1, NotesHandler.getInstance(activity).getNotesCount(section));
            assertEquals(1, DropboxNotesHandler.getInstance(activity).getNotesCount(section));
        }
    }
}
