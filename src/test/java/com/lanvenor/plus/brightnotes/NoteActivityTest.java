package com.lanvenor.plus.brightnotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.EditText;

import com.lanvenor.plus.brightnotes.handlers.DropboxNotesHandler;
import com.lanvenor.plus.brightnotes.handlers.NotesHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NoteActivityTest extends AppTestCase {

    @Test
    public void theButtonOpensTheEditorAndAcceptAddsTheNote() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.button_floating_action).performClick();
        NoteActivity editor = startNext(main, NoteActivity.class);

        ((EditText) editor.findViewById(R.id.noteTitle)).setText("Shopping");
        ((EditText) editor.findViewById(R.id.noteField)).setText("Milk and bread");
        shadowOf(editor).clickMenuItem(R.id.action_accept);

        MainActivity back = startNext(editor, MainActivity.class);
        System.out.println(cardTexts(back));
        assertEquals(2, NotesHandler.getInstance(back).getNotesCount(0));
    }
}
