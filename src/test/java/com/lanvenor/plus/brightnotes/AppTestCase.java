/*
 * Base class for the app's Robolectric tests: it resets the app's static state before each test
 * and offers helpers that read and drive the card list, the undo bar and started activities.
 * Subclasses use startNext to follow an intent the app fired, and row or swipe to act on cards
 * after the main looper has run.
 */
package com.lanvenor.plus.brightnotes;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dropbox.sync.android.DbxAccountManager;
import com.lanvenor.plus.brightnotes.handlers.DropboxNotesHandler;
import com.lanvenor.plus.brightnotes.handlers.NotesHandler;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric keeps static fields from one test to the next: the app's singletons are cleared
 * before each test, so that each one starts on empty databases and an unlinked Dropbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void clearSingletons() throws Exception {
        clear(NotesHandler.class, "mInstance");
        clear(DropboxNotesHandler.class, "mInstance");
        clear(DbxAccountManager.class, "sInstance");
        // MainActivity keeps the open datastore and its three tables in statics too; if they were
        // left set, a test would reach the previous test's account.
        for (String name : new String[] {"mDbxStore", "mDbxNotesTable", "mDbxArchiveTable", "mDbxTrashTable"}) {
            clear(MainActivity.class, name);
        }
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null owner works only because each of these fields is static.
        field.set(null, null);
    }

    /**
     * The texts of each card row on the screen, joined with " | ".
     */
    static List<String> cardTexts(Activity activity) {
        List<String> rows = new ArrayList<>();
        ListView cards = (ListView) activity.findViewById(R.id.CardList);
        if (cards != null) {
            ListAdapter adapter = cards.getAdapter();
            // getView with no recycled view inflates a fresh row for each position, whether or not
            // it is on screen.
            for (int i = 0; i < adapter.getCount(); i++) {
                StringBuilder line = new StringBuilder();
                appendTexts(adapter.getView(i, null, cards), line);
                // Drops the leading " | ", giving rows such as "Title | Content | Last edited:
                // March 05, 2026". Each row needs at least one text, or substring throws.
                rows.add(line.substring(3));
            }
        }
        return rows;
    }

    private static void appendTexts(View view, StringBuilder line) {
        // Button extends TextView, so buttons are excluded by hand. Children are visited depth
        // first, in layout order.
        if (view instanceof TextView && !(view instanceof Button)) {
            line.append(" | ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendTexts(((ViewGroup) view).getChildAt(i), line);
            }
        }
    }

    /**
     * The card row at this position, laid out as the list shows it.
     */
    static View row(Activity activity, int position) {
        // Runs pending main-thread work so the list has laid out its latest rows.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getChildAt counts visible rows, so the position matches the adapter's only while the
        // list is at its top.
        return ((ListView) activity.findViewById(R.id.CardList)).getChildAt(position);
    }

    /**
     * A finger moved across most of the row, as a user swipes a card away.
     */
    static void swipe(View row) {
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 10, 0));
        // The finger goes down near the left edge and comes up 50 ms later near the right, with no
        // move events between.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, row.getWidth() - 5, 10, 0));
    }

    /**
     * The Undo button of the bar shown at the bottom of the screen.
     */
    static View undoBarButton(Activity activity) {
        ViewGroup bar = (ViewGroup) activity.findViewById(android.R.id.content)
                .findViewWithTag(com.cocosw.undobar.UndoBarController.class);
        // The second child of the bar is taken to be the Undo button.
        return bar.getChildAt(1);
    }

    /**
     * Starts the activity that the given one started last, as Android would.
     */
    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, as a launch would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
