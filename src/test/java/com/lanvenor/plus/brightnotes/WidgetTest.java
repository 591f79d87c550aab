/*
 * Checks the home screen widget from NoteWidgetProvider and the rows of NoteWidgetService. The
 * first test shows the empty text while only the seeded note exists and follows the two buttons.
 * It then lists two added notes alphabetically and opens a row's note through its fill-in intent.
 * The second test writes notes into the Dropbox account from another datastore. It checks that the
 * widget, sorted by last edit, lists them without the seeded note.
 */
package com.lanvenor.plus.brightnotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.dropbox.sync.android.DbxAccount;
import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxDatastore;
import com.lanvenor.plus.brightnotes.handlers.NotesHandler;
import com.lanvenor.plus.brightnotes.objects.Note;
import com.lanvenor.plus.brightnotes.widgets.NoteWidgetProvider;
import com.lanvenor.plus.brightnotes.widgets.NoteWidgetService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WidgetTest extends AppTestCase {

    private static final String EDITED = "05-Mar-2026T14:30:00";

    @Test
    public void theWidgetListsTheNotesInTheAppsOrderAndARowOpensTheEditor() {
        Context context = RuntimeEnvironment.getApplication();
        // Started only so the seeded notes exist before the widget is made.
        Robolectric.setupActivity(MainActivity.class);
        int widgetId = shadowOf(AppWidgetManager.getInstance(context))
                .createWidget(NoteWidgetProvider.class, R.layout.note_widget);
        View widget = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId);
        // The empty view shows even though the seeded note exists, so that note is never listed.
        assertEquals(context.getString(R.string.ifblank_note_intro),
                ((TextView) widget.findViewById(R.id.empty_view)).getText().toString());
        // The floating button launches NoteActivity and the title launches MainActivity, each read
        // from the application's started activities.
        widget.findViewById(R.id.fab_widget).performClick();
        assertEquals(NoteActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        widget.findViewById(R.id.title_widget).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());

        NotesHandler db = NotesHandler.getInstance(context);
        db.addNote(new Note("zebra", "stripes", EDITED, EDITED), 0);
        db.addNote(new Note("A title that runs on past thirty-five characters", "long", EDITED, EDITED), 0);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sorting_method", 2).commit();
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(NoteWidgetService.class)
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        // onCreate runs before getCount and getViewAt, in the order a widget host calls them.
        factory.onCreate();

        // Two rows, for the added notes only.
        assertEquals(2, factory.getCount());
        // The long title is cut to 35 characters plus three dots.
        assertEquals("A title that runs on past thirty-fi...", rowText(factory, 0, android.R.id.text1));
        assertEquals("zebra", rowText(factory, 1, android.R.id.text1));

        RemoteViews row = factory.getViewAt(1);
        // Marks the row as a collection item so that apply keeps its fill-in intent. The next
        // lines read that intent back from the fillInIntent tag on parent_layout.
        row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        View rowView = row.apply(context, new FrameLayout(context));
        Intent fillIn = ((RemoteViews.RemoteResponse) rowView.findViewById(R.id.parent_layout)
                .getTag(com.android.internal.R.id.fillInIntent)).getLaunchOptions(rowView).first;
        Intent open = new Intent(context, EditNoteActivity.class);
        // Merges the row's extras into an intent for EditNoteActivity, which then shows zebra's
        // text.
        open.fillIn(fillIn, 0);
        EditNoteActivity editor = Robolectric.buildActivity(EditNoteActivity.class, open).setup().get();
        assertEquals("stripes", ((EditText) editor.findViewById(R.id.noteField)).getText().toString());
    }

    @Test
    public void withDropboxTheSeededNoteStaysOutOfTheLastEditedOrder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("preference_sync_provider", "1").putInt("sorting_method", 3).commit();
        DbxAccount account = DbxAccountManager.getInstance(context, "k", "s").link();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        DbxDatastore device = DbxDatastore.openDefault(account);
        // This first sync brings in what the app has synced so far, before records 2 and 3 are
        // written.
        device.sync();
        device.getTable("notes").getOrInsert("2").set("id", 2).set("note_title", "January").set("note_content", "old")
                .set("note_created", "10-Jan-2026T08:00:00").set("note_last_edited", "10-Jan-2026T08:00:00");
        device.getTable("notes").getOrInsert("3").set("id", 3).set("note_title", "March").set("note_content", "newer")
                .set("note_created", EDITED).set("note_last_edited", EDITED);
        // Sends the two records. The app's own datastore hears of them through a queued
        // notification, which runs when the main thread is idled.
        device.sync();
        shadowOf(Looper.getMainLooper()).idle();

        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(NoteWidgetService.class)
                .onGetViewFactory(new Intent());
        factory.onCreate();
        assertEquals(2, factory.getCount());
        assertEquals("March", rowText(factory, 0, android.R.id.text1));
        // March comes before January, and there is no row for the seeded note.
        assertEquals("January", rowText(factory, 1, android.R.id.text1));
        // The main screen shows January second, with the edited date written in the datastore.
        assertEquals("January | old | Last edited: January 10, 2026", cardTexts(main).get(1));
    }

    private static String rowText(RemoteViewsService.RemoteViewsFactory factory, int position, int id) {
        Context context = RuntimeEnvironment.getApplication();
        // Applies the row into a fresh FrameLayout parent and reads one TextView from it.
        View row = factory.getViewAt(position).apply(context, new FrameLayout(context));
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
