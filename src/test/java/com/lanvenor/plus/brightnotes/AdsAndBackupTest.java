/*
 * Robolectric tests of the ad banner and the backup agent. The banner tests set "ads_status" and
 * read "ads_displayed" in the default preferences, and check the ad frame and the content's bottom
 * padding. The backup test saves a note through the editor, then reads the agent's private helpers
 * by reflection to see which file it backs up.
 */
package com.lanvenor.plus.brightnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupManager;
import android.app.backup.FileBackupHelper;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.ads.AdView;
import com.lanvenor.plus.brightnotes.handlers.BackupAgent;
import com.lanvenor.plus.brightnotes.handlers.NotesHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.BackupAgentController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

public class AdsAndBackupTest extends AppTestCase {

    @Test
    public void aBannerJoinsTheMainScreenAndTheEditorAndTheContentMakesRoom() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The banner's 50 dp height in pixels, rounded: at density 1.5 this is (int) 75.5 = 75.
        int banner = (int) (50 * main.getResources().getDisplayMetrics().density + 0.5f);
        assertTrue(((ViewGroup) main.findViewById(R.id.ad_frame)).getChildAt(0) instanceof AdView);
        assertEquals(banner, main.findViewById(R.id.container).getPaddingBottom());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("ads_displayed", false));

        main.findViewById(R.id.button_floating_action).performClick();
        NoteActivity editor = startNext(main, NoteActivity.class);
        assertTrue(((ViewGroup) editor.findViewById(R.id.ad_frame)).getChildAt(0) instanceof AdView);
        assertTrue(editor.findViewById(R.id.container).getPaddingBottom() > banner);
    }

    @Test
    public void noBannerWhenAdsAreOff() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Written before the activity is built, so the first screen already sees it.
        preferences.edit().putBoolean("ads_status", false).commit();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        assertEquals(0, ((ViewGroup) main.findViewById(R.id.ad_frame)).getChildCount());
        assertEquals(0, main.findViewById(R.id.container).getPaddingBottom());
        // The default passed here is true, so a false result means the main screen stored false.
        assertFalse(preferences.getBoolean("ads_displayed", true));
    }

    @Test
    public void theAgentBacksUpTheNotesDatabaseAndSavesRequestOne() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.button_floating_action).performClick();
        NoteActivity editor = startNext(main, NoteActivity.class);
        ((EditText) editor.findViewById(R.id.noteTitle)).setText("Backed up");
        shadowOf(editor).clickMenuItem(R.id.action_accept);
        // Accepting the note must have called dataChanged, which the shadow records.
        assertTrue(shadowOf(new BackupManager(main)).isDataChanged());

        BackupAgent agent = BackupAgentController.of(new BackupAgent()).create().get();
        // getDeclaredField sees only the named class's own fields, so mDispatcher is looked up on
        // BackupAgentHelper. The dispatcher's helpers are keyed by the name they were added under.
        Map<?, ?> helpers = (Map<?, ?>) field(field(agent, BackupAgentHelper.class, "mDispatcher"), null, "mHelpers");
        String[] files = (String[]) field(helpers.get("database"), FileBackupHelper.class, "mFiles");
        // The helper's file name is relative to the files directory. Canonical paths collapse any
        // "..", so the two compare equal only if that name leads to the notes database.
        assertEquals(new File(NotesHandler.getInstance(main).getWritableDatabase().getPath()).getCanonicalPath(),
                new File(agent.getFilesDir(), files[0]).getCanonicalPath());
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        // With a null type, the owner's runtime class is searched.
        Field field = (type == null ? owner.getClass() : type).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
