/*
 * Builds the home-screen note widget on each update. It picks a notes handler from the
 * sync-provider preference only to count notes. Then, for each widget ID, it wires title_widget to
 * MainActivity, fab_widget to NoteActivity and the list rows to an EditNoteActivity template. It
 * binds the list to NoteWidgetService through an intent carrying that ID, and fills the empty view
 * with intro text when at most one note exists.
 */
package com.lanvenor.plus.brightnotes.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RemoteViews;

import com.lanvenor.plus.brightnotes.EditNoteActivity;
import com.lanvenor.plus.brightnotes.MainActivity;
import com.lanvenor.plus.brightnotes.NoteActivity;
import com.lanvenor.plus.brightnotes.R;
import com.lanvenor.plus.brightnotes.handlers.BaseHandler;
import com.lanvenor.plus.brightnotes.handlers.DropboxNotesHandler;
import com.lanvenor.plus.brightnotes.handlers.NotesHandler;

public class NoteWidgetProvider extends AppWidgetProvider {
    private BaseHandler db;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Registers this provider for local broadcasts using the action string that the factory
        // puts on each row's fill-in intent; this runs again on every update.
        LocalBroadcastManager.getInstance(context).registerReceiver(
                this, new IntentFilter("com.lanvenor.plus.brightnotes.widgets.ACTION_INTENT"));

        // The preference is stored as a string: "1" selects DropboxNotesHandler and "0" or any
        // other number selects NotesHandler, while a non-numeric value makes parseInt throw
        // NumberFormatException.
        int mSyncProviderValue = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("preference_sync_provider", "0"));

        switch (mSyncProviderValue) {
            case 0:
                db = new NotesHandler(context);
                break;
            case 1:
                db = new DropboxNotesHandler(context);
                break;
            default:
                db = new NotesHandler(context);
                break;
        }

        for (int appWidgetId : appWidgetIds) {

            Intent intent = new Intent(context, NoteWidgetService.class);
            PendingIntent launchApplicationIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, MainActivity.class), 0);
            PendingIntent launchNoteIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, NoteActivity.class), 0);

            // Add the app widget ID to the intent extras.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Intent.filterEquals ignores extras, so the intent's own URI form is copied into its
            // data to make intents for different widget IDs differ; the service can then bind a
            // separate factory per widget.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

            RemoteViews rv = new RemoteViews(context.getPackageName(),
                    R.layout.note_widget);

            //Intent to launch the Edit Note Activity
            Intent noteIntent = new Intent(context, EditNoteActivity.class);
            // Rows get no PendingIntent of their own; each row's fill-in intent from the factory
            // is merged into this template and adds the note extras.
            PendingIntent templatePendingIntent = PendingIntent.getActivity(context, 0,
                    noteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Set the PendingIntent template for the
            // list items
            rv.setPendingIntentTemplate(R.id.note_list,
                    templatePendingIntent);

            rv.setOnClickPendingIntent(R.id.title_widget, launchApplicationIntent);
            rv.setOnClickPendingIntent(R.id.fab_widget, launchNoteIntent);

            // This first push sends the click handlers before the remote adapter and empty view
            // are attached; the push at the end sends the complete views.
            appWidgetManager.updateAppWidget(appWidgetId, rv);

            rv.setRemoteAdapter(R.id.note_list, intent);
            // The host shows empty_view when the adapter reports zero rows, and the factory skips
            // the note at index 0, so a single stored note already gives an empty list.
            rv.setEmptyView(R.id.note_list, R.id.empty_view);
            //If Note count is not more than welcome note
            if (db.getNotesCount(0) <= 1) {
                //Fill the empty view
                rv.setTextViewText(R.id.empty_view, context.getString(R.string.ifblank_note_intro));
                rv.setTextColor(R.id.empty_view, context.getResources().getColor(R.color.ifblank_gray));
            }
            // Pushes this widget's views to this widget alone.
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
