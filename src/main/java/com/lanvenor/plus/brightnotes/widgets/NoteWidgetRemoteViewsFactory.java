/*
 * Supplies the rows of the notes list widget. Each load reads the sync-provider preference to pick
 * a handler and fetches all notes. It sorts them when the sorting_method preference asks for it,
 * then copies title, content, edited date, created date and id into five parallel lists that leave
 * out the note at index 0. Modes 0 and 3 fill those lists in reverse order. onCreate,
 * onDataSetChanged and every getViewAt call rebuild the lists, and getCount and getItemId read
 * them. Each row shows a shortened title and content, and its fill-in intent carries the full
 * values.
 */
package com.lanvenor.plus.brightnotes.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.lanvenor.plus.brightnotes.R;
import com.lanvenor.plus.brightnotes.handlers.BaseHandler;
import com.lanvenor.plus.brightnotes.handlers.DropboxNotesHandler;
import com.lanvenor.plus.brightnotes.handlers.NotesHandler;
import com.lanvenor.plus.brightnotes.objects.Note;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NoteWidgetRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private SharedPreferences mySharedPreferences;
    private BaseHandler db;

    private Context mContext;

    /**
     * Last sorting_method value; sortList and every getter branch on it, and a value outside 0 to
     * 3 leaves all five lists empty.
     */
    private int mSortPreference;
    private int mAppWidgetId;

    /**
     * Parallel lists: one index names the same note in each, so they are rebuilt and cleared
     * together.
     */
    private ArrayList<String> NOTE_TITLE = new ArrayList<>();
    private ArrayList<String> NOTE_CONTENT = new ArrayList<>();
    private ArrayList<String> NOTE_EDITED = new ArrayList<>();
    private ArrayList<String> NOTE_CREATED = new ArrayList<>();
    private ArrayList<Integer> NOTE_ID = new ArrayList<>();

    public NoteWidgetRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    private void updateWidgetListView() {

        mySharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(mContext);
        // Sort values 2 and 3 reorder the notes here, the placeholder kept first where the list
        // getters skip index 0; 0 and 1 keep storage order.
        mSortPreference = mySharedPreferences.getInt("sorting_method", 0);
        // Order matters: sortList reorders the list in place before the getters copy from it, and
        // the getters read mSortPreference set just above.
        ArrayList<Note> notes = getNotes();
        sortList(notes, mSortPreference);
        NOTE_TITLE = getNoteTitles(notes);
        NOTE_CONTENT = getNoteContents(notes);
        NOTE_EDITED = getNoteEditedDates(notes);
        NOTE_CREATED = getNoteCreatedDates(notes);
        NOTE_ID = getNoteIds(notes);
    }

    /**
     * Get Note titles and contents from an array list
     **/

    private ArrayList<String> getNoteTitles(ArrayList<Note> notes) {
        ArrayList<String> titleList = new ArrayList<>();
        int notesSize = notes.size();

        // Modes 0 and 3 walk from the end down to index 1, so the last stored note (in mode 3 the
        // most recently edited) comes first; modes 1 and 2 walk up from index 1. Example with
        // notes [p, A, B, C]: mode 0 gives C, B, A, mode 1 gives A, B, C, and p never appears.
        switch (mSortPreference){
            case 0:
            case 3:
                for (int i = notesSize - 1; i > 0; i--) {
                    titleList.add(notes.get(i).getTitle());
                }
                break;
            case 1:
            case 2:
                for (int i = 1; i < notesSize; i++) {
                    titleList.add(notes.get(i).getTitle());
                }
                break;
        }

        return titleList;
    }

    private ArrayList<String> getNoteContents(ArrayList<Note> notes) {
        ArrayList<String> contentList = new ArrayList<>();
        int notesSize = notes.size();

        // Same index walk as getNoteTitles, keeping each content aligned with its title.
        switch (mSortPreference){
            case 0:
            case 3:
                for (int i = notesSize - 1; i > 0; i--) {
                    contentList.add(notes.get(i).getContent());
                }
                break;
            case 1:
            case 2:
                for (int i = 1; i < notesSize; i++) {
                    contentList.add(notes.get(i).getContent());
                }
                break;
        }

        return contentList;
    }

    private ArrayList<String> getNoteEditedDates(ArrayList<Note> notes) {
        ArrayList<String> editedList = new ArrayList<>();
        int notesSize = notes.size();

        switch (mSortPreference){
            case 0:
            case 3:
                for (int i = notesSize - 1; i > 0; i--) {
                    editedList.add(notes.get(i).getEdited());
                }
                break;
            case 1:
            case 2:
                for (int i = 1; i < notesSize; i++) {
                    editedList.add(notes.get(i).getEdited());
                }
                break;
        }
        return editedList;
    }

    private ArrayList<String> getNoteCreatedDates(ArrayList<Note> notes) {
        ArrayList<String> createdList = new ArrayList<>();
        int notesSize = notes.size();

        switch (mSortPreference){
            case 0:
            case 3:
                for (int i = notesSize - 1; i > 0; i--) {
                    createdList.add(notes.get(i).getCreated());
                }
                break;
            case 1:
            case 2:
                for (int i = 1; i < notesSize; i++) {
                    createdList.add(notes.get(i).getCreated());
                }
                break;
        }
        return createdList;
    }

    private ArrayList<Integer> getNoteIds(ArrayList<Note> notes) {
        ArrayList<Integer> idList = new ArrayList<>();
        int notesSize = notes.size();

        // Ids feed getItemId and the row fill-in intent, so they must follow the same order as the
        // titles.
        switch (mSortPreference){
            case 0:
            case 3:
                for (int i = notesSize - 1; i > 0; i--) {
                    idList.add(notes.get(i).getId());
                }
                break;
            case 1:
            case 2:
                for (int i = 1; i < notesSize; i++) {
                    idList.add(notes.get(i).getId());
                }
                break;
        }
        return idList;
    }

    private ArrayList<Note> getNotes(){
        ArrayList<Note> notes;

        // Same handler choice as NoteWidgetProvider: "1" means DropboxNotesHandler, and any other
        // number means NotesHandler.
        int mSyncProviderValue = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString("preference_sync_provider", "0"));

        switch (mSyncProviderValue) {
            case 0:
                db = new NotesHandler(mContext);
                break;
            case 1:
                db = new DropboxNotesHandler(mContext);
                break;
            default:
                db = new NotesHandler(mContext);
                break;
        }

        // Fetches with argument 0, the same value the provider passes to getNotesCount; the
        // handler is closed before the list is used.
        notes = (ArrayList<Note>) db.getAllNotes(0);
        db.close();

        return notes;
    }

    /**
     * Builds a display-only Note for one row from the title and content at position; ids and dates
     * stay unset and the lists are not changed.
     */
    private Note checkNoteLength(ArrayList<String> title, ArrayList<String> content, int position) {
        Note note = new Note();
        String noteTitle = title.get(position);
        String noteContent = content.get(position);

        //If title is empty
        if (noteTitle.length() == 0) {
            //If content is still too long
            if (noteContent.length() > 35) {
                //Cut it to size and append "..."
                noteContent = noteContent.substring(0, Math.min(noteContent.length(),
                        35)) + "...";
            }
            //Set title to content and empty content
            noteTitle = noteContent;
            noteContent = "";
        } else {
            //If title is too long
            if (noteTitle.length() > 35) {
                //Cut it to size and append "..."
                noteTitle = noteTitle.substring(0, Math.min(noteTitle.length(),
                        35)) + "...";
            }
            //If content is too long
            if (noteContent.length() > 300) {
                //Cut it to size and append "..."
                noteContent = noteContent.substring(0, Math.min(noteContent.length(),
                        275)) + "...";
            }
        }

        // Examples: an empty title with 40-character content shows the first 35 characters plus
        // "..." as the title and no content; a 50-character title becomes 38 characters; content
        // of 301 characters becomes 275 plus "...", while content of exactly 300 is kept whole.
        note.setTitle(noteTitle);
        note.setContent(noteContent);

        return note;
    }

    @Override
    public void onCreate() {
        updateWidgetListView();
    }

    @Override
    public void onDataSetChanged() {
        // Reloads from storage whenever the host reports that the collection data changed, for
        // example after notifyAppWidgetViewDataChanged.
        updateWidgetListView();
    }

    @Override
    public void onDestroy() {

        // Empties all five lists, so getCount returns 0 until the next load.
        NOTE_TITLE.clear();
        NOTE_CONTENT.clear();
        NOTE_EDITED.clear();
        NOTE_CREATED.clear();
        NOTE_ID.clear();
    }

    @Override
    public int getCount() {
        // Row count is the stored note count minus one for modes 0 to 3, and zero for an empty
        // store or any other mode.
        return NOTE_TITLE.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {

        // Reloads and re-sorts before building each row, so position is looked up in the current
        // data rather than in the lists from the last onDataSetChanged.
        updateWidgetListView();

        // Only the displayed text is shortened; the extras below take the full values straight
        // from the lists.
        Note note = checkNoteLength(NOTE_TITLE, NOTE_CONTENT, position);

        Intent intent = new Intent();
        // The provider registers for this same action; here the intent becomes a fill-in merged
        // into the EditNoteActivity template set on note_list.
        intent.setAction("com.lanvenor.plus.brightnotes.widgets.ACTION_INTENT");

        intent.putExtra("NOTE_ID", NOTE_ID.get(position));
        intent.putExtra("NOTE_TITLE", NOTE_TITLE.get(position));
        intent.putExtra("NOTE_CONTENT", NOTE_CONTENT.get(position));
        intent.putExtra("NOTE_EDITED", NOTE_EDITED.get(position));
        intent.putExtra("NOTE_CREATED", NOTE_CREATED.get(position));

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        RemoteViews rv = new RemoteViews(mContext.getPackageName(),
                R.layout.note_list_row_widget);
        rv.setTextViewText(android.R.id.text1, note.getTitle());
        rv.setTextViewText(android.R.id.text2, note.getContent());
        // A click anywhere on parent_layout sends this fill-in through the template.
        rv.setOnClickFillInIntent(R.id.parent_layout, intent);

        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The note's id, which stays with the note when the rows move
        return NOTE_ID.get(position);
    }

    @Override
    public boolean hasStableIds() {
        // True because getItemId returns note ids rather than positions.
        return true;
    }

    //Sorts the notes in place according to the chosen sort method
    private void sortList(ArrayList<Note> notes, int sortInt){
        // Only modes 2 and 3 reorder; other modes keep storage order. Collections.sort is stable,
        // so notes that compare equal keep their stored relative order.
        switch (sortInt){
            case 2:
                //Sort by name
                Collections.sort(notes, new Comparator<Note>() {
                    @Override
                    public int compare(final Note note, final Note note2) {
                        int res;
                        String noteString1 = note.getTitle();
                        String noteString2 = note2.getTitle();

                        //If both title and content are empty (the placeholder), put it first,
                        //where the lists skip index 0
                        boolean blank1 = TextUtils.isEmpty(noteString1) && TextUtils.isEmpty(note.getContent());
                        boolean blank2 = TextUtils.isEmpty(noteString2) && TextUtils.isEmpty(note2.getContent());
                        if(blank1 || blank2){
                            // Blank notes sort first: blank1 true and blank2 false gives
                            // Boolean.compare(false, true) = -1, and two blank notes compare
                            // equal.
                            res = Boolean.compare(!blank1, !blank2);
                        } else {
                            try {
                                // Case-insensitive first, so "apple" comes before "Banana"; a tie
                                // such as "Apple" against "apple" falls to compareTo, where 'A'
                                // (65) precedes 'a' (97).
                                res = String.CASE_INSENSITIVE_ORDER.compare(noteString1, noteString2);
                                //If strings are equal ignoring case, compare case - uppercase first
                                if(res == 0) {
                                    res = noteString1.compareTo(noteString2);
                                }
                            } catch (NullPointerException e){
                                // A null title with non-empty content throws inside the
                                // comparison, and that pair is treated as equal.
                                res = 0;
                            }
                        }

                        return res;
                    }

                });
                break;
            case 3:
                //Sort by date edited
                Collections.sort(notes, new Comparator<Note>() {
                    @Override
                    public int compare(Note note, Note note2) {
                        int res;
                        //If both title and content are empty (the placeholder), put it first,
                        //where the lists skip index 0
                        boolean blank1 = TextUtils.isEmpty(note.getTitle()) && TextUtils.isEmpty(note.getContent());
                        boolean blank2 = TextUtils.isEmpty(note2.getTitle()) && TextUtils.isEmpty(note2.getContent());
                        if(blank1 || blank2){
                            res = Boolean.compare(!blank1, !blank2);
                        } else {
                            try {
                                // No locale is given, so MMM month names are parsed in the
                                // device's default locale; the result is ascending, which
                                // getNoteTitles then reverses so the newest edit shows first.
                                SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy'T'HH:mm:ss");
                                res = format.parse(note.getEdited()).compareTo(format.parse(note2.getEdited()));
                            } catch (ParseException e){
                                // An edited string that fails the pattern, like a null one below,
                                // compares equal, so that note keeps its stored position relative
                                // to its neighbours.
                                res = 0;
                            } catch (NullPointerException e){
                                res = 0;
                            }
                        }

                        return res;
                    }
                });
                break;
        }
    }
}
