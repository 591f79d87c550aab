/*
 * Shows one of three note lists (notes, archive, trash), chosen from a navigation drawer, and
 * rebuilds the shown list for searches and sort choices. While the activity is resumed and an
 * account is linked, it holds open a Dropbox datastore with three tables of the same names, and
 * static getters expose the store and tables to other classes. When remote changes arrive and the
 * sync provider preference is 1, it walks each remote table by record id and copies, adds or
 * deletes notes in the local Dropbox-backed handler, then replaces the visible fragment. Startup
 * seeds a placeholder note into empty stores and, unless ads are turned off, adds a bottom banner
 * ad.
 */
package com.lanvenor.plus.brightnotes;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.lanvenor.plus.brightnotes.fragments.ArchiveFragment;
import com.lanvenor.plus.brightnotes.fragments.NavigationDrawerFragment;
import com.lanvenor.plus.brightnotes.fragments.NoteFragment;
import com.lanvenor.plus.brightnotes.fragments.TrashFragment;
import com.lanvenor.plus.brightnotes.handlers.DropboxNotesHandler;
import com.lanvenor.plus.brightnotes.handlers.NotesHandler;
import com.lanvenor.plus.brightnotes.objects.Note;
import com.dropbox.sync.android.DbxAccount;
import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxDatastore;
import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxRecord;
import com.dropbox.sync.android.DbxRuntimeException;
import com.dropbox.sync.android.DbxTable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Serves as the drawer's selection callback, the search box listener and the datastore status
 * listener. Most handlers turn mFragment into a fresh fragment of the matching list kind.
 */
public class MainActivity
        extends ActionBarActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, SearchView.OnQueryTextListener,
        DbxDatastore.SyncStatusListener {

        /**
         * Found by id in onCreate; onCreateOptionsMenu asks it whether the drawer is open before
         * inflating the action bar menu.
         */
        private NavigationDrawerFragment mNavigationDrawerFragment;

        /**
         * Static so the getters at the bottom can hand these out without an activity instance;
         * onResume and the status callback replace them when the store is reopened, and a
         * reference taken before onPause points at the store that onPause closed.
         */
        private static DbxDatastore mDbxStore;
        private static DbxTable     mDbxNotesTable;
        private static DbxTable     mDbxArchiveTable;
        private static DbxTable     mDbxTrashTable;
        /**
         * Set by initSearchQuery to a new fragment of the current kind just before searchQuery
         * uses it.
         */
        private Fragment            mSearchFragment;

        /**
         * Drawer position: 0 notes, 1 archive, 2 trash. It stays 0 until the drawer reports a
         * selection, and any other value falls back to the notes list.
         */
        private int          mFragment;
        private CharSequence mTitle;
        /**
         * onRefreshExec reads this to skip fragment transactions once the activity is gone.
         */
        private boolean      mDestroyed; // Declare a boolean to check if activity is destroyed

        /* Dropbox DB & account objects */
        private DbxAccountManager mAccountManager;
        /**
         * Reused by onDatastoreStatusChange when it has to reopen the store after a runtime
         * failure.
         */
        private DbxAccount        mDbxAccount;

        /**
         * Local store mirrored from the remote tables; its table index 0-2 follows the same order
         * as mFragment.
         */
        private DropboxNotesHandler dbxDb;

        /**
         * Highest remote record ids captured after each incoming sync: the table's count, or more
         * when its ids have gaps.
         */
        private int mDbxNotesHighestId;
        private int mDbxArchiveHighestId;
        private int mDbxTrashHighestId;

        /**
         * Holds the sync provider, sort method and ad flags read and written across this class.
         */
        private SharedPreferences mySharedPreferences;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_main);

                // Crash reporting is started before any store is opened, so failures during setup
                // are covered.
                Crashlytics.start(this);
                mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                /*
                 * Create a new Note object for DB initialization
                 */
                Note nt = new Note(null, null);

                /*
                 * Initialize handlers
                 */
                NotesHandler db = NotesHandler.getInstance(this);
                // Both handlers come from getInstance. The local handler db is only used for
                // seeding below, while dbxDb is kept for counts, lookups and updates during
                // refresh.
                dbxDb = DropboxNotesHandler.getInstance(this);

                /*
                 * Define mNavigationDrawerFragment and mTitle
                 */
                mNavigationDrawerFragment = (NavigationDrawerFragment)
                        getFragmentManager().findFragmentById(R.id.navigation_drawer);
                // The activity label is only a starting value; onSectionAttached(0) replaces it
                // with the first section title, which restoreActionBar shows later.
                mTitle = getTitle();

                /* Set the title for the first section */
                onSectionAttached(0);

                // Set up the drawer.
                mNavigationDrawerFragment.setUp(
                        R.id.navigation_drawer,
                        (DrawerLayout) findViewById(R.id.drawer_layout));

                // Data Store initialization (Dropbox)
                mAccountManager = DbxAccountManager.getInstance(
                        getApplicationContext(),
                        "YOUR_DROPBOX_APP_KEY",
                        "YOUR_DROPBOX_APP_SECRET");

                // If a Dropbox account is linked, set up Dropbox to provide data
                if(mAccountManager.hasLinkedAccount()) {
                        // Only reached with a linked account, so mDbxAccount stays null when none
                        // is linked.
                        mDbxAccount = mAccountManager.getLinkedAccount();
                        try {
                                // Opens the account's default datastore; the three getTable calls
                                // give handles to the tables named notes, archive and trash.
                                mDbxStore = DbxDatastore.openDefault(mDbxAccount);
                                mDbxNotesTable = mDbxStore.getTable("notes");
                                mDbxArchiveTable = mDbxStore.getTable("archive");
                                mDbxTrashTable = mDbxStore.getTable("trash");

                                // Only the notes table's count is checked, but when it is empty
                                // all three tables get a seed record.
                                if (mDbxNotesTable.query().count() == 0) {
                                        // Pattern gives day, abbreviated month name, year, a
                                        // literal T, then 24-hour time; the same string is used
                                        // for both dates of every seed.
                                        String mCurrentDate = new SimpleDateFormat("dd-MMM-yyyy'T'HH:mm:ss").format(new Date());
                                        DbxTable mDbxTable = null;
                                        // i runs 0, 1, 2, picking notes, archive and trash in the
                                        // same order as the drawer positions.
                                        for(int i = 0; i <= 2; i++) {
                                                switch (i) {
                                                        case 0:
                                                                mDbxTable = mDbxNotesTable;
                                                                break;
                                                        case 1:
                                                                mDbxTable = mDbxArchiveTable;
                                                                break;
                                                        case 2:
                                                                mDbxTable = mDbxTrashTable;
                                                                break;
                                                }
                                                // getOrInsert returns the record with key "1" or
                                                // creates it, so a rerun leaves one record rather
                                                // than a duplicate; the id field is stored as the
                                                // long 1.
                                                mDbxTable.getOrInsert("1").set("id", 1L)
                                                        .set("note_title", "")
                                                        .set("note_content", "")
                                                        .set("note_last_edited", mCurrentDate)
                                                        .set("note_created", mCurrentDate);
                                        }
                                }
                                // The listener is registered before the first sync so status
                                // changes caused by that sync reach onDatastoreStatusChange.
                                mDbxStore.addSyncStatusListener(this);
                                mDbxStore.sync();
                        } catch (DbxException e) {
                                // Failures are only printed; the tables set before the throw stay
                                // set, later ones stay at their previous values.
                                e.printStackTrace();
                        }

                }
                // For each of the three indices, a store whose count is zero gets the placeholder
                // note, so neither handler starts a list with no rows.
                for(int i = 0; i <= 2; i++) {
                        if (db.getNotesCount(i) == 0) {
                                db.addNote(nt, i);
                        }
                        if (dbxDb.getNotesCount(i) == 0) {
                                dbxDb.addNote(nt, i);
                        }
                }
                // Reset on every launch and set back to true only once the banner is set up, so
                // the flag reflects this launch alone.
                mySharedPreferences.edit().putBoolean("ads_displayed", false).apply();
                /* Determine if ads are enabled */
                boolean mAreAdsEnabled = mySharedPreferences.getBoolean("ads_status", true);
                // ads_status defaults to true, so ads show unless the preference was stored as
                // false.
                if(mAreAdsEnabled) {
                        //Setup Google AdMob
                        AdView adView = new AdView(this);
                        // A string resource id is reused as the view id.
                        adView.setId(R.string.adview_name);
                        adView.setAdSize(AdSize.SMART_BANNER);
                        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                        mySharedPreferences.edit().putBoolean("ads_displayed", true).apply();
                        //Setting a custom Adlistener
                        AdListener listener = new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                // Leave room for the 50dp banner below the content
                                FrameLayout normal_frame = (FrameLayout) findViewById(R.id.container);
                                // Converts 50dp to pixels with rounding: density 2.0 gives
                                // 50*2.0+0.5 = 100.5, cast to 100; density 1.5 gives 75.5, cast to
                                // 75.
                                float scale = getResources().getDisplayMetrics().density;
                                int pixels = (int) (50*scale+0.5f);
                                // Bottom padding is added only once an ad has loaded, so no space
                                // is reserved if loading fails.
                                normal_frame.setPadding(0, 0, 0, pixels);
                                super.onAdLoaded();
                            }
                        };
                        adView.setAdListener(listener);
                        // The banner is added to ad_frame with full width, wrapped height and
                        // aligned to the parent's bottom edge.
                        RelativeLayout layout = (RelativeLayout) findViewById(R.id.ad_frame);
                        RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                        layout.addView(adView, lay);

                        //Initiate a generic request to load it with an ad.
                        AdRequest adRequest = new AdRequest.Builder().build();

                        // Loading is asynchronous; the listener above runs when an ad arrives.
                        adView.loadAd(adRequest);
                }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Every result is handed to the navigation drawer fragment, found by id, with the
                // same request code, result code and data.
                Fragment fragment = getFragmentManager().findFragmentById(R.id.navigation_drawer);
                fragment.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onResume() {
                super.onResume();
                // Reopens a store closed by onPause, or opens one for an account linked since
                // onCreate. The tables of a closed store are stale, and the listener removed there
                // has to be re-added, or no further status changes arrive.
                if(mAccountManager.hasLinkedAccount()) {
                        // The store is null when no account was linked in onCreate or opening
                        // failed before it was set; it is closed after onPause.
                        if(mDbxStore == null || !mDbxStore.isOpen()) {
                                try {
                                        //Re-open, take its tables and re-add sync status listener
                                        mDbxAccount = mAccountManager.getLinkedAccount();
                                        // The account is read again here because it may have been
                                        // linked after onCreate.
                                        mDbxStore = DbxDatastore.openDefault(mDbxAccount);
                                        mDbxNotesTable = mDbxStore.getTable("notes");
                                        mDbxArchiveTable = mDbxStore.getTable("archive");
                                        mDbxTrashTable = mDbxStore.getTable("trash");
                                        mDbxStore.addSyncStatusListener(this);
                                } catch (DbxException e) {
                                        e.printStackTrace();
                                }
                        }
                }
        }

        @Override
        public void onPause() {
                super.onPause();
                // No store is open when opening it failed
                if(mAccountManager.hasLinkedAccount() && mDbxStore != null) {
                        // The listener is removed before closing so no status callbacks reach the
                        // paused activity.
                        mDbxStore.removeSyncStatusListener(this);
                        mDbxStore.close();
                }
        }

        @Override
        protected void onDestroy() {
                // onRefreshExec checks the flag set below before touching fragments.
                super.onDestroy();
                //Ensure that the class knows the activity is destroyed
                mDestroyed = true;
        }

        //Dropbox sync listener
        @Override
        public void onDatastoreStatusChange(DbxDatastore dbxDatastore) {
                // The provider is stored as a string; only the value 1 turns on the pull, and a
                // non-numeric value would make parseInt throw NumberFormatException.
                if(Integer.parseInt(mySharedPreferences.getString("preference_sync_provider", "0")) == 1) {
                        // hasIncoming is true when remote changes are waiting to be applied.
                        if (dbxDatastore.getSyncStatus().hasIncoming) {
                                try {
                                        try {
                                                // Syncing first applies incoming changes, so the
                                                // ids read next include them. onRefreshExec uses
                                                // these highest ids as the remote bounds for pass 0.
                                                mDbxStore.sync();
                                                // highestId scans each table's records, so a table
                                                // with keys 1, 2 and 5 gives 5, not its count of 3.
                                                mDbxNotesHighestId = highestId(mDbxNotesTable);
                                                mDbxArchiveHighestId = highestId(mDbxArchiveTable);
                                                mDbxTrashHighestId = highestId(mDbxTrashTable);
                                                onRefreshExec();
                                        } catch (DbxRuntimeException e) {
                                                /* Close the store, re-open it with its tables and
                                                 * listener, and retry */
                                                mDbxStore.removeSyncStatusListener(this);
                                                // The broken store is dropped and its listener
                                                // removed before a new store is opened for the same
                                                // account.
                                                mDbxStore.close();
                                                mDbxStore = DbxDatastore.openDefault(mDbxAccount);
                                                mDbxNotesTable = mDbxStore.getTable("notes");
                                                mDbxArchiveTable = mDbxStore.getTable("archive");
                                                mDbxTrashTable = mDbxStore.getTable("trash");
                                                // Re-added so later status changes still arrive on
                                                // the new store.
                                                mDbxStore.addSyncStatusListener(this);
                                                mDbxStore.sync();
                                                mDbxNotesHighestId = highestId(mDbxNotesTable);
                                                mDbxArchiveHighestId = highestId(mDbxArchiveTable);
                                                mDbxTrashHighestId = highestId(mDbxTrashTable);
                                                onRefreshExec();
                                        }
                                } catch (DbxException | DbxRuntimeException e) {
                                        e.printStackTrace();
                                }
                        }
                }
        }

        @Override
        public void onNavigationDrawerItemSelected(int position) {
                // update the main content by replacing fragments
                onSectionAttached(position);
                // Stored so the sort menu, search and refresh rebuild the same kind of list.
                mFragment = position;
                Fragment fragment;
                // Positions outside 0-2 fall back to the notes list.
                switch(mFragment) {
                        case 0: fragment = new NoteFragment();
                                break;
                        case 1: fragment = new ArchiveFragment();
                                break;
                        case 2: fragment = new TrashFragment();
                                break;
                        default:
                                fragment = new NoteFragment();
                }
                // Plain replace with no back stack entry, so switching lists does not add to back
                // navigation.
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, fragment)
                        .commit();
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                // The drawer view is looked up on every key press; only the menu key uses it.
                DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                View v = drawerLayout.findViewById(R.id.navigation_drawer);
                // The menu key toggles the drawer and returns true so the event is consumed; every
                // other key goes to the default handling.
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                        if (drawerLayout.isDrawerOpen(v)) {
                                drawerLayout.closeDrawer(v);
                        } else {
                                drawerLayout.openDrawer(v);
                        }
                        return true;
                } else {
                        return super.onKeyDown(keyCode, event);
                }
        }

        /**
         * Numbers other than 0-2 leave mTitle unchanged.
         */
        public void onSectionAttached(int number) {
                switch (number) {
                        case 0:
                                mTitle = getString(R.string.title_section1);
                                break;
                        case 1:
                                mTitle = getString(R.string.title_section2);
                                break;
                        case 2:
                                mTitle = getString(R.string.title_section3);
                                break;
                }
        }

        public void restoreActionBar() {
                // Standard navigation mode with the title shown, then the section title kept in
                // mTitle.
                ActionBar actionBar = getSupportActionBar();
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(mTitle);
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
                boolean success;
                MenuInflater inflater = getMenuInflater();
                // While the drawer is open the main menu is not inflated, so search and sort are
                // hidden and the title is left as it is.
                if (!mNavigationDrawerFragment.isDrawerOpen()) {
                        inflater.inflate(R.menu.main, menu);
                        MenuItem searchItem = menu.findItem(R.id.action_search);
                        // The SearchView is the support action view of the search item, and this
                        // activity receives its query callbacks.
                        SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
                        mSearchView.setOnQueryTextListener(this);
                        mSearchView.setQueryHint(getString(R.string.action_search_triggered));
                        // The section title is restored only when the main menu is shown.
                        restoreActionBar();
                        success = true;
                } else {
                        success = super.onCreateOptionsMenu(menu);
                }
                return success;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
                //Detect which item has been clicked on actionbar
                boolean success = true;
                int id = item.getItemId();
                Fragment fragment;
                // A fresh fragment of the current kind is built for every click, though only the
                // sort items use it.
                switch(mFragment) {
                        case 0: fragment = new NoteFragment();
                                break;
                        case 1: fragment = new ArchiveFragment();
                                break;
                        case 2: fragment = new TrashFragment();
                                break;
                        default:
                                fragment = new NoteFragment();
                }
                // Each sort item writes its code to sorting_method (new 0, old 1, alphabet 2,
                // recent 3) with apply, then swaps in the fresh fragment so the list is built
                // again.
                if (id == R.id.subaction_sort_new) {
                        mySharedPreferences.edit().putInt("sorting_method", 0).apply();
                        getFragmentManager().beginTransaction()
                                .replace(R.id.container, fragment)
                                .commit();

                } else if (id == R.id.subaction_sort_old) {
                        mySharedPreferences.edit().putInt("sorting_method", 1).apply();
                        getFragmentManager().beginTransaction()
                                .replace(R.id.container, fragment)
                                .commit();

                } else if (id == R.id.subaction_sort_alphabet) {
                        mySharedPreferences.edit().putInt("sorting_method", 2).apply();
                        getFragmentManager().beginTransaction()
                                .replace(R.id.container, fragment)
                                .commit();

                } else if(id == R.id.subaction_sort_recent) {
                        mySharedPreferences.edit().putInt("sorting_method", 3).apply();
                        getFragmentManager().beginTransaction()
                                .replace(R.id.container, fragment)
                                .commit();

                } else {
                        // Any other item goes to the default handling and its result is returned.
                        success = super.onOptionsItemSelected(item);
                }
                return success;
        }

        @Override
        public boolean onQueryTextChange(String query) {
                //Whenever the user is entering text
                initSearchQuery(query);
                // Returning false leaves the SearchView to do its default handling as well.
                return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
                //Called when the user has submitted the query
                initSearchQuery(query);
                // The submitted text runs the same search as typing, after the last text change
                // has already run it.
                return false;
        }

        /**
         * Builds a fresh fragment matching mFragment and hands the query to searchQuery.
         */
        private void initSearchQuery(String query) {
                Fragment fragment;
                switch(mFragment) {
                        case 0:
                                fragment = new NoteFragment();
                                break;
                        case 1:
                                fragment = new ArchiveFragment();
                                break;
                        case 2:
                                fragment = new TrashFragment();
                                break;
                        default:
                                fragment = new NoteFragment();
                }
                //Check which fragment is current
                //Then create a fresh one of the same kind to receive the query
                if(fragment.getClass().toString().equals("class com.lanvenor.plus.brightnotes.fragments.NoteFragment")) {
                        mSearchFragment = new NoteFragment();
                } else if(fragment.getClass().toString().equals("class com.lanvenor.plus.brightnotes.fragments.ArchiveFragment")) {
                        mSearchFragment = new ArchiveFragment();
                } else if(fragment.getClass().toString().equals("class com.lanvenor.plus.brightnotes.fragments.TrashFragment")) {
                        mSearchFragment = new TrashFragment();
                }
                // mSearchFragment is new and not yet added, which lets searchQuery still call
                // setArguments on it.
                searchQuery(query);
        }

        private void searchQuery(String query) {
                // A non-empty query is passed to the fragment as the query_string argument.
                if(query.length() > 0) {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        Bundle args = new Bundle();
                        args.putString("query_string", query);
                        mSearchFragment.setArguments(args);
                        transaction.replace(R.id.container, mSearchFragment);
                        // Each call adds a back stack entry, and onQueryTextChange calls it on
                        // every text change, so back steps through earlier results one at a time.
                        transaction.addToBackStack(null);
                        transaction.commit();
                } else {
                        // An empty query swaps in the fragment with no arguments, still adding a
                        // back stack entry.
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.container, mSearchFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                }
        }

        /**
         * Pulls each remote table into dbxDb by probing record keys as decimal ids, using the
         * highest ids saved by onDatastoreStatusChange.
         */
        private void onRefreshExec() {
                // One fragment instance is built up front and used for every refresh replace
                // below.
                Fragment fragment;
                switch(mFragment) {
                        case 0: fragment = new NoteFragment();
                                break;
                        case 1: fragment = new ArchiveFragment();
                                break;
                        case 2: fragment = new TrashFragment();
                                break;
                        default:
                                fragment = new NoteFragment();
                }

                // Table indices 0-2 match the dbxDb table indices and the drawer positions.
                for(int tableSwitch = 0; tableSwitch <= 2; tableSwitch++) {
                        int mDbxCount;
                        DbxTable mDbxTable;
                        DbxRecord mDbxNotesRecord;
                        switch(tableSwitch) {
                                case 0: mDbxTable = mDbxNotesTable;
                                        break;
                                case 1: mDbxTable = mDbxArchiveTable;
                                        break;
                                case 2: mDbxTable = mDbxTrashTable;
                                        break;
                                default: mDbxTable = mDbxNotesTable;
                        }
                        // Pass 0 walks up to the highest remote id, pass 1 the local count
                        for(int tableSwitchOption = 0; tableSwitchOption <= 1; tableSwitchOption++) {
                                switch(tableSwitchOption) {
                                        case 0:
                                                switch(tableSwitch) {
                                                        // Pass 0 uses the highest remote id captured just
                                                        // before this call. Pass 1 uses the local count, so
                                                        // local notes are also checked against the remote
                                                        // table; with a remote highest of 5 and a local
                                                        // count of 3, ids 0-5 are probed and then 0-3 again.
                                                        case 0: mDbxCount = mDbxNotesHighestId;
                                                                break;
                                                        case 1: mDbxCount = mDbxArchiveHighestId;
                                                                break;
                                                        case 2: mDbxCount = mDbxTrashHighestId;
                                                                break;
                                                        default: mDbxCount = 0;
                                                }
                                                break;
                                        case 1:
                                                // The local count is read when the pass starts,
                                                // after pass 0's additions and deletions.
                                                mDbxCount = dbxDb.getNotesCount(tableSwitch);
                                                break;
                                        default:
                                                mDbxCount = 0;
                                }
                                // The bound is inclusive: a bound of n checks n+1 ids, 0 through
                                // n. This covers keys starting at "1", as seeded in onCreate, and
                                // also probes id 0.
                                for(int i = 0; i <= mDbxCount; i++) {
                                        try {
                                                // get returns null when no record has this key; the
                                                // getId call below then throws the
                                                // NullPointerException handled by the delete path.
                                                mDbxNotesRecord = mDbxTable.get(Integer.toString(i));

                                                String mCurrentDate;
                                                int note_id;
                                                String note_title, note_content, note_edited, note_created;

                                                try {
                                                        // The current time is formatted for every id, but
                                                        // used only when a record lacks its dates.
                                                        mCurrentDate = new SimpleDateFormat("dd-MMM-yyyy'T'HH:mm:ss").format(new Date());
                                                        // The note id comes from the record key, so it
                                                        // equals i for any record found.
                                                        note_id = Integer.parseInt(mDbxNotesRecord.getId());
                                                        note_title = mDbxNotesRecord.getString("note_title");
                                                        note_content = mDbxNotesRecord.getString("note_content");
                                                        // When getString throws for the date fields, both
                                                        // copies are stamped with the current time and the
                                                        // dates are read again. The remote title and content
                                                        // are replaced by the local ones in that case, when
                                                        // there is a local note.
                                                        try {
                                                                note_edited = mDbxNotesRecord.getString("note_last_edited");
                                                                note_created = mDbxNotesRecord.getString("note_created");
                                                        } catch(DbxRuntimeException e) {
                                                                // Record lacks dates: stamp it with the current date locally and remotely
                                                                Note nt = dbxDb.hasNote(i, tableSwitch) ? dbxDb.getNote(i, tableSwitch)
                                                                        : new Note(i, note_title, note_content);
                                                                dbxDb.updateNote(new Note(nt.getId(), nt.getTitle(), nt.getContent(),
                                                                        mCurrentDate, mCurrentDate), tableSwitch);
                                                                updateDbx(mDbxTable, Integer.toString(nt.getId()), nt.getTitle(), nt.getContent(),
                                                                        mCurrentDate, mCurrentDate);
                                                                note_edited = mDbxNotesRecord.getString("note_last_edited");
                                                                note_created = mDbxNotesRecord.getString("note_created");
                                                        }
                                                        // The record is read again after the date stamping
                                                        // above, and only its presence is checked.
                                                        DbxRecord dbxRecord = mDbxTable.get(Integer.toString(i));
                                                        // A local note with this id is overwritten with the
                                                        // remote fields; otherwise a new local note is
                                                        // added.
                                                        if(dbxDb.hasNote(i, tableSwitch)) {
                                                                Note nt = new Note(note_id, note_title, note_content,
                                                                        note_edited, note_created);
                                                                dbxDb.updateNote(nt, tableSwitch);
                                                        } else {
                                                                if(dbxRecord != null) {
                                                                        Note nt = new Note(i, note_title, note_content,
                                                                                note_edited, note_created);
                                                                        dbxDb.addNote(nt, tableSwitch);
                                                                }
                                                        }
                                                        //Refresh the visible fragment
                                                        if (!mDestroyed) {
                                                                getFragmentManager().beginTransaction()
                                                                        .replace(R.id.container, fragment)
                                                                        .commitAllowingStateLoss();
                                                        }

                                                } catch (NullPointerException e) {
                                                        /* No remote record for this id: delete the local note,
                                                         * ignoring the case where no local note exists either. */
                                                        try {
                                                                // A missing local note makes getNote throw
                                                                // CursorIndexOutOfBoundsException, which the empty
                                                                // catch below swallows, so ids absent on both sides
                                                                // are skipped.
                                                                Note nt = dbxDb.getNote(i, tableSwitch);
                                                                dbxDb.deleteNote(nt, tableSwitch);
                                                                //Refresh the visible fragment
                                                                if (!mDestroyed) {
                                                                        getFragmentManager().beginTransaction()
                                                                                .replace(R.id.container, fragment)
                                                                                .commitAllowingStateLoss();
                                                                }
                                                        } catch (CursorIndexOutOfBoundsException ignored) {
                                                        }

                                                }
                                        } catch (DbxException e) {
                                                // Stops only the current pass of the current table;
                                                // the next pass or table still runs.
                                                e.printStackTrace();
                                                break;
                                        }

                                }
                        }
                }
        }

        /**
         * Takes the clicked view as a layout onClick handler would, and starts NoteActivity with
         * no extras.
         */
        public void launchNote(View v) {
                Intent i = new Intent(this, NoteActivity.class);
                startActivity(i);
        }

        /**
         * The highest record id of a remote table. Record keys are the decimal strings of the ids.
         */
        private static int highestId(DbxTable dbxTable) throws DbxException {
                // Starts at 0, so an empty table yields 0 and the refresh then probes only id 0. A
                // key that is not a decimal number makes parseInt throw NumberFormatException.
                int highest = 0;
                for (DbxRecord record : dbxTable.query().asList()) {
                        highest = Math.max(highest, Integer.parseInt(record.getId()));
                }
                return highest;
        }

        //Update Dropbox remote database
        public void updateDbx(DbxTable dbxTable, String note_id, String note_title,
                              String note_content, String note_created, String note_last_edited) {
                try {
                        dbxTable.getOrInsert(note_id)
                                .set("id", note_id)
                                .set("note_title", note_title)
                                .set("note_content", note_content)
                                .set("note_created", note_created)
                                .set("note_last_edited", note_last_edited);

                        // Each update is synced at once, so a call made from the refresh loop
                        // pushes the stamped dates before the loop reads them back.
                        mDbxStore.sync();
                } catch (DbxException.DiskSpace e) {
                        Toast.makeText(this, getString(R.string.error_dropbox_full),
                                Toast.LENGTH_LONG).show();
                } catch (DbxException e) {
                        e.printStackTrace();
                }
        }

        /*
         * Public methods for availability through other classes.
         */
        public static DbxDatastore getDbxDatastore() {
                // Returns the store last opened by this class; null if none was ever opened, and
                // closed while the activity is paused.
                return mDbxStore;
        }

        public static DbxTable getDbxNotesTable() {
                // Each table getter returns the table taken from the store most recently opened,
                // or null if no store has been opened.
                return mDbxNotesTable;
        }

        public static DbxTable getDbxArchiveTable() {
                return mDbxArchiveTable;
        }

        public static DbxTable getDbxTrashTable() {
                return mDbxTrashTable;
        }
}
