/*
 * Loads one section of notes for a list screen and picks the layout to show. Each time the view is
 * built it reads the sync-provider and sort preferences and loads the section's notes from the
 * SQLite or Dropbox handler. It then sorts them and copies their fields into five parallel lists
 * that subclasses read by index. selectedDatabase chooses the section and is passed to the handler
 * calls here. Notes lacking a date get one written while loading, and again while sorting by date;
 * syncDbx pushes such changes to the linked Dropbox table. The view is the blank layout or the
 * normal one, depending on the handler's stored count.
 */
package com.lanvenor.plus.brightnotes.fragments;

import android.app.Fragment;
import android.app.backup.BackupManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanvenor.plus.brightnotes.MainActivity;
import com.lanvenor.plus.brightnotes.R;
import com.lanvenor.plus.brightnotes.handlers.BaseHandler;
import com.lanvenor.plus.brightnotes.handlers.DropboxNotesHandler;
import com.lanvenor.plus.brightnotes.handlers.NotesHandler;
import com.lanvenor.plus.brightnotes.objects.Note;
import com.dropbox.sync.android.DbxAccount;
import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxDatastore;
import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public abstract class BaseFragment extends Fragment {
    /**
     * Section index handed to the handler calls. For the Dropbox table, 0, 1 and 2 choose notes,
     * archive and trash, and any other value chooses notes.
     */
    protected int selectedDatabase;
    private int layout;
    private int layout_ifblank;
    /**
     * Notes in display order, reloaded on each onCreateView. It is the single source of the five
     * parallel lists below.
     */
    protected ArrayList<Note> notes;
    /**
     * Handler for the chosen sync provider, set in onCreateView. It serves the reads, counts and
     * date updates here.
     */
    protected BaseHandler db;
    /**
     * Set only when provider 1 (Dropbox) is chosen; NoteFragment moves notes through it on that
     * provider.
     */
    protected DropboxNotesHandler dbxDb;

    /**
     * NOTE_TITLE and the four lists below are parallel: entry i of each belongs to notes.get(i),
     * so they are cleared and filled together.
     */
    protected ArrayList<String> NOTE_TITLE = new ArrayList<>();
    protected ArrayList<String> NOTE_CONTENT = new ArrayList<>();
    protected ArrayList<String> NOTE_EDITED = new ArrayList<>();
    protected ArrayList<String> NOTE_CREATED = new ArrayList<>();
    protected ArrayList<Integer> NOTE_ID = new ArrayList<>();

    protected SharedPreferences mySharedPreferences;

    protected DbxAccountManager mAccountManager;
    protected DbxAccount mDbxAccount;
    protected DbxDatastore mDbxStore;
    /**
     * Stays null unless an account is linked; syncDbx then catches the NullPointerException that
     * follows.
     */
    protected DbxTable mDbxTable;

    //Sync provider
    protected int mSyncProviderValue;
    /**
     * Read from the integer preference sorting_method. Modes 2 and 3 reorder notes here, and
     * NoteFragment uses the same value to choose the direction in which it builds cards.
     */
    protected int mSortPreference;


    /**
     * Subclasses fix the section and the two layouts: LAYOUT when there are notes to show,
     * LAYOUT_IFBLANK otherwise.
     */
    public BaseFragment(int database, int LAYOUT, int LAYOUT_IFBLANK) {
        selectedDatabase = database;
        layout_ifblank = LAYOUT_IFBLANK;
        layout = LAYOUT;
    }

    public void onCreate (Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The provider is kept as a string preference, so it is parsed here; 0 is the SQLite
        // handler and 1 is Dropbox.
        mSyncProviderValue = Integer.parseInt(mySharedPreferences.getString("preference_sync_provider", "0"));
        mSortPreference = mySharedPreferences.getInt("sorting_method", 0);

        mAccountManager = DbxAccountManager.getInstance(getActivity().getApplicationContext(), "YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
        // Account, datastore and table are set only when an account is linked. The datastore is
        // the one MainActivity holds, and the table follows selectedDatabase.
        if (mAccountManager.hasLinkedAccount()) {
            mDbxAccount = mAccountManager.getLinkedAccount();
            mDbxStore = MainActivity.getDbxDatastore();
            switch (selectedDatabase) {
                case 0:
                    mDbxTable = mDbxStore.getTable("notes");
                    break;
                case 1:
                    mDbxTable = mDbxStore.getTable("archive");
                    break;
                case 2:
                    mDbxTable = mDbxStore.getTable("trash");
                    break;
                default:
                    mDbxTable = mDbxStore.getTable("notes");
            }
        }

        //Get instance of database (SQLite default)
        switch (mSyncProviderValue) {
            // Provider 0 reads through NotesHandler. Provider 1 reads through DropboxNotesHandler
            // and also keeps it in dbxDb for NoteFragment's moves.
            case 0:
                db = NotesHandler.getInstance(getActivity());
                notes = (ArrayList<Note>) db.getAllNotes(selectedDatabase);
                break;
            case 1:
                dbxDb = DropboxNotesHandler.getInstance(getActivity());
                db = DropboxNotesHandler.getInstance(getActivity());
                notes = (ArrayList<Note>) db.getAllNotes(selectedDatabase);
                break;
        }

        // Sorting comes before the lists are filled, so that list indices follow the sorted order.
        sortList(mSortPreference);

        // The view is made again when the fragment comes back from the back stack
        NOTE_TITLE.clear();
        NOTE_CONTENT.clear();
        NOTE_ID.clear();
        NOTE_EDITED.clear();
        NOTE_CREATED.clear();

        //----------------------
        //Iterate through notes
        //----------------------
        for (Note nt : notes) {

            // The original values, nulls included, go into the lists before any date is written. A
            // note that gets a date now still shows the date error text on its card until the view
            // is next built.
            NOTE_TITLE.add(nt.getTitle());
            NOTE_CONTENT.add(nt.getContent());
            NOTE_ID.add(nt.getId());
            NOTE_EDITED.add(nt.getEdited());
            NOTE_CREATED.add(nt.getCreated());

            switch (mSyncProviderValue) {
                case 0:
                    // A note missing either date gets the current time written as edited, and as
                    // created unless it has one, in its own store. The pattern is a two-digit day, a
                    // month abbreviation in the default locale, a four-digit year, a literal T and
                    // 24-hour time. NoteFragment parses edited dates with the same pattern, so both
                    // must change together.
                    if (nt.getCreated() == null || nt.getEdited() == null) {
                        String mCurrentDate = new SimpleDateFormat("dd-MMM-yyyy'T'HH:mm:ss").format(new Date());
                        String mCreatedDate = nt.getCreated() != null ? nt.getCreated() : mCurrentDate;
                        // Note's constructor takes the edited date before the created date.
                        db.updateNote(new Note(nt.getId(), nt.getTitle(), nt.getContent(),
                                mCurrentDate, mCreatedDate), selectedDatabase);
                    }
                    break;
                case 1:
                    //Avoid crash
                    if (nt.getCreated() == null || nt.getEdited() == null) {
                        // Same date backfill as provider 0, after which the Dropbox record gets
                        // the same values. syncDbx takes the created date before the edited date,
                        // the reverse of Note.
                        String mCurrentDate = new SimpleDateFormat("dd-MMM-yyyy'T'HH:mm:ss").format(new Date());
                        String mCreatedDate = nt.getCreated() != null ? nt.getCreated() : mCurrentDate;
                        db.updateNote(new Note(nt.getId(), nt.getTitle(), nt.getContent(), mCurrentDate, mCreatedDate), selectedDatabase);
                        syncDbx(nt.getId(), nt.getTitle(), nt.getContent(), mCreatedDate, mCurrentDate);
                    }
                    break;
            }

        }

        View v;
        //--------------------------------------
        //If no notes exist, show blank fragment
        //--------------------------------------
        if (db.getNotesCount(selectedDatabase) <= 1) {
            v = inflater.inflate(layout_ifblank, container, false);
        } else {
            v = inflater.inflate(layout, container, false);
        }

        return v;
    }

    public void requestBackup() {
        // Tells Android's backup service that app data changed, so that a backup gets scheduled.
        // NoteFragment calls this after moving notes on SQLite.
        BackupManager backupManager = new BackupManager(getActivity());
        backupManager.dataChanged();
    }


    /**
     * Sorts notes in place by mode. Any mode other than 2 and 3 leaves the list as the handler
     * returned it.
     */
    private void sortList(int sortInt) {
        //----------------------
        //Sort notes
        //----------------------
        switch (sortInt) {
            // Sort 2 orders by title without regard to case, and case-sensitive order breaks ties
            // so that "a" and "A" keep a fixed order. Sorts 0 and 1 keep the handler's order. In
            // sorts 2 and 3 the placeholder, with no title and no content, comes first: the cards
            // skip index 0.
            case 2:
                Collections.sort(notes, new Comparator<Note>() {
                    @Override
                    public int compare(Note note, Note note2) {
                        final String alpha1 = note.getTitle();
                        final String alpha2 = note2.getTitle();
                        boolean blank1 = TextUtils.isEmpty(alpha1) && TextUtils.isEmpty(note.getContent());
                        boolean blank2 = TextUtils.isEmpty(alpha2) && TextUtils.isEmpty(note2.getContent());
                        if (blank1 || blank2) {
                            // Boolean.compare puts false first, so a blank note sorts before any
                            // other. Blank against non-blank gives compare(false, true) = -1, and
                            // two blanks compare equal.
                            return Boolean.compare(!blank1, !blank2); //stop crash
                        } else {
                            try {
                                // A null title with non-empty content is not blank, so it reaches
                                // this call, throws, and the pair then counts as equal.
                                int compare = String.CASE_INSENSITIVE_ORDER.compare(alpha1, alpha2);
                                if (compare == 0) {
                                    compare = alpha1.compareTo(alpha2);
                                }

                                return compare;
                            } catch (NullPointerException e) {
                                return 0;
                            }
                        }
                    }
                });
                break;
            // Sort 3 orders by the edited time, parsed from the stored text.
            case 3:
                Collections.sort(notes, new Comparator<Note>() {
                    @Override
                    public int compare(Note note, Note note2) {
                        boolean blank1 = TextUtils.isEmpty(note.getTitle()) && TextUtils.isEmpty(note.getContent());
                        boolean blank2 = TextUtils.isEmpty(note2.getTitle()) && TextUtils.isEmpty(note2.getContent());
                        if (blank1 || blank2) {
                            return Boolean.compare(!blank1, !blank2);
                        } else {
                            try {
                                // A new format is made for each comparison. A date in any other
                                // layout throws ParseException, and the pair counts as equal.
                                SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy'T'HH:mm:ss");
                                // The order is ascending, so earlier edits come first.
                                // NoteFragment walks mode 3 from the end to show the latest edit
                                // at the top.
                                return format.parse(note.getEdited()).compareTo(format.parse(note2.getEdited()));
                            } catch (ParseException e) {
                                return 0;
                            } catch (NullPointerException e) {
                                //Add data/time to notes (it will stop crash)
                                String mCurrentDate = new SimpleDateFormat("dd-MMM-yyyy'T'HH:mm:ss").format(new Date());
                                // A missing edited date is backfilled and stored in the note's own
                                // store during the sort itself, and the pair counts as equal for
                                // this comparison. An existing created date is kept.
                                if (note.getEdited() == null) {
                                    String created = note.getCreated() != null ? note.getCreated() : mCurrentDate;
                                    db.updateNote(new Note(note.getId(), note.getTitle(), note.getContent(),
                                            mCurrentDate, created), selectedDatabase);
                                    syncDbx(note.getId(), note.getTitle(), note.getContent(), created, mCurrentDate);
                                }
                                if (note2.getEdited() == null) {
                                    String created = note2.getCreated() != null ? note2.getCreated() : mCurrentDate;
                                    db.updateNote(new Note(note2.getId(), note2.getTitle(), note2.getContent(),
                                            mCurrentDate, created), selectedDatabase);
                                    syncDbx(note2.getId(), note2.getTitle(), note2.getContent(), created, mCurrentDate);
                                }
                                return 0;
                            }
                        }
                    }
                });
                break;
        }
    }

    public void syncDbx(int note_id, String note_title, String note_content, String note_created, String note_last_edited) {
        try {
            // get looks up the record keyed by the note id as a string. Each set writes one field,
            // and sync then pushes the datastore's pending changes.
            mDbxTable.get(Integer.toString(note_id))
                    .set("id", note_id)
                    .set("note_title", note_title)
                    .set("note_content", note_content)
                    .set("note_created", note_created)
                    .set("note_last_edited", note_last_edited);

            mDbxStore.sync();
        } catch (DbxException.DiskSpace diskSpace) {
            // A full Dropbox quota shows a long toast. Any other Dropbox error is only printed.
            Toast.makeText(getActivity(), getString(R.string.error_dropbox_full), Toast.LENGTH_LONG).show();
        } catch (DbxException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            // A NullPointerException is swallowed when title or content is null. With both present
            // it comes from a missing table (no linked account) or record, and is printed.
            if (note_title != null && note_content != null) {
                e.printStackTrace();
            }
        }
    }
}
