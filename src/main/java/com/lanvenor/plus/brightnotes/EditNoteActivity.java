/*
 * Shows one existing note for editing and saves it either locally or through the Dropbox
 * datastore, depending on the sync provider setting. The launching intent carries the note's id,
 * title, content, timestamps and a section index. onCreate fills the fields from these, and the
 * section index picks both the local section passed to the handlers and the matching Dropbox
 * table. The datastore is opened in onCreate, closed in onPause and reopened with its table in
 * onResume. Saving happens from the accept menu item, after which control returns to MainActivity
 * and this activity finishes; an optional banner ad is added at the bottom and destroyed with the
 * activity.
 */
package com.lanvenor.plus.brightnotes;

import android.app.backup.BackupManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenor.plus.brightnotes.handlers.BaseHandler;
import com.lanvenor.plus.brightnotes.handlers.DropboxNotesHandler;
import com.lanvenor.plus.brightnotes.handlers.NotesHandler;
import com.lanvenor.plus.brightnotes.objects.Note;
import com.dropbox.sync.android.DbxAccount;
import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxDatastore;
import com.dropbox.sync.android.DbxException;
import com.dropbox.sync.android.DbxTable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditNoteActivity extends ActionBarActivity {

    private EditText mNoteField;
    private EditText mNoteTitleField;
    private TextView mNoteEdited;
    private TextView mNoteCreated;
    /**
     * Default preferences, read for the ad setting on creation and for the sync provider on each
     * save.
     */
    private SharedPreferences mySharedPreferences;

    // Dropbox objects
    private DbxAccountManager mAccountManager;
    private DbxAccount mDbxAccount;
    /**
     * Opened in onCreate and onResume and closed in onPause; it stays null when no Dropbox account
     * is linked or the first open fails.
     */
    private DbxDatastore mDbxStore;
    private DbxTable mDbxNotesTable;
    /**
     * Section index from the intent, defaulting to 0: it selects notes, archive or trash (0, 1, 2)
     * for the Dropbox table, and the same value goes to the local handlers' getNote and
     * updateNote.
     */
    private int chosenDb;
    /**
     * Kept only so onDestroy can release the banner; null when ads are disabled in settings.
     */
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);

        // Get SharedPreferences
        mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Get the AdView status setting
        boolean mAreAdsEnabled = mySharedPreferences.getBoolean("ads_status", true);

        // Find and put pointers to edittext elements
        mNoteField = (EditText) findViewById(R.id.noteField);
        mNoteTitleField = (EditText) findViewById(R.id.noteTitle);
        mNoteEdited = (TextView) findViewById(R.id.noteEdited);
        mNoteCreated = (TextView) findViewById(R.id.noteCreated);

        String edited;
        String created;


        // Date formatting
        try {
            // The source pattern matches the one used when saving, so stored timestamps parse
            // back. A stored time of "14:30:00" shows as "2:30 PM".
            SimpleDateFormat srcDateFormat = new SimpleDateFormat("dd-MMM-yyyy'T'HH:mm:ss");
            SimpleDateFormat destDateFormat = new SimpleDateFormat("MMMM dd, yyyy");
            SimpleDateFormat destTimeFormat = new SimpleDateFormat("h:mm a");
            // Each timestamp is parsed twice, once for the date text and once for the time text. A
            // value that doesn't match the source pattern throws ParseException, and then both
            // labels get the error text, since both are assigned in this one try block.
            String date_edited = destDateFormat.format(srcDateFormat.parse(getIntent().getStringExtra("NOTE_EDITED")));
            String time_edited = destTimeFormat.format(srcDateFormat.parse(getIntent().getStringExtra("NOTE_EDITED")));
            String date_created = destDateFormat.format(srcDateFormat.parse(getIntent().getStringExtra("NOTE_CREATED")));
            String time_created = destTimeFormat.format(srcDateFormat.parse(getIntent().getStringExtra("NOTE_CREATED")));
            edited = date_edited + getString(R.string.at) + time_edited;
            created = date_created + getString(R.string.at) + time_created;
        } catch (ParseException e) {
            edited = getString(R.string.error);
            created = getString(R.string.error);
        }

        // Title and content come straight from the intent extras, so the fields show what the
        // caller passed, not a fresh read from storage.
        mNoteTitleField.setText(getIntent().getStringExtra("NOTE_TITLE"));
        mNoteField.setText(getIntent().getStringExtra("NOTE_CONTENT"));
        mNoteEdited.setText(getString(R.string.note_edited) + edited);
        mNoteCreated.setText(getString(R.string.note_created) + created);

        // Take the focus away from the title field
        findViewById(R.id.top_layout).setFocusableInTouchMode(true);

        // Show the back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Show the edit label as title once a field gains focus
        mNoteTitleField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // hasFocus is not checked, so losing focus sets the same title as gaining it.
                setTitle(getString(R.string.editnote_label));
            }
        });

        mNoteField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setTitle(getString(R.string.editnote_label));
            }
        });

        // Database the note belongs to
        chosenDb = getIntent().getIntExtra("CHOSEN_DATABASE", 0);

        // Create DbxAccountManager
        mAccountManager = DbxAccountManager.getInstance(getApplicationContext(),
                "YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");

        // Check if there is a linked account
        if (mAccountManager.hasLinkedAccount()) {
            // mDbxAccount is set only here, and onResume reuses it when reopening the store.
            mDbxAccount = mAccountManager.getLinkedAccount();

            // Open datastore
            try {
                // If openDefault throws, mDbxStore stays null and the null check in onResume makes
                // it try the open again.
                mDbxStore = DbxDatastore.openDefault(mDbxAccount);
                // The table of the note's section, as chosenDb picks the local one
                mDbxNotesTable = mDbxStore.getTable(new String[] {"notes", "archive", "trash"}[chosenDb]);
            } catch (DbxException e) {
                e.printStackTrace();
            }
        }
        
        // Ads default to enabled when the "ads_status" preference has never been set.
        if (mAreAdsEnabled) {
            // Create ad
            AdView adView = new AdView(this);
            mAdView = adView;
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId("YOUR_AD_UNIT_ID");

            // Define the ad listener
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Converts dp to pixels with rounding. At density 2.0, pixels is 100 and
                    // pixels20 is 40, so the container gets 40 px on three sides and 140 px at the
                    // bottom. At density 1.5, 75.5 truncates to 75 and 30.5 to 30, giving 105 px
                    // at the bottom.
                    final float scale = getResources().getDisplayMetrics().density;
                    int pixels = (int) (50 * scale + 0.5f);
                    int pixels20 = (int) (20 * scale + 0.5f);
                    RelativeLayout ly = (RelativeLayout)findViewById(R.id.container);
                    // The extra bottom padding is applied only once an ad has loaded, so without
                    // an ad the layout keeps its own padding.
                    ly.setPadding(pixels20,pixels20,pixels20,pixels+pixels20);
                    super.onAdLoaded();
                }
            };
            adView.setAdListener(adListener);

            // Add the adView to the adFrame
            RelativeLayout adFrame = (RelativeLayout) findViewById(R.id.ad_frame);
            RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            // Pins the full-width banner to the bottom of ad_frame.
            lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adFrame.addView(adView, lay);

            // Create the ad request
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();

            // Start loading ad
            adView.loadAd(adRequest);

        } // End adView
    }

    /*
     * On Resume; reopen the Dropbox datastore if it was closed
     */
    @Override
    public void onResume() {
        super.onResume();

        // onPause closes the store, so it has to be opened again here, with its table; it is
        // opened too when opening failed in onCreate.
        if (mAccountManager.hasLinkedAccount() &&
                (mDbxStore == null || !mDbxStore.isOpen())) {
            // Open datastore
            try {
                mDbxStore = DbxDatastore.openDefault(mDbxAccount);
                mDbxNotesTable = mDbxStore.getTable(new String[] {"notes", "archive", "trash"}[chosenDb]);
            } catch (DbxException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Guarded on null because the store is never opened without a linked account or after a
        // failed open.
        if (mAccountManager.hasLinkedAccount() && mDbxStore != null) {
            mDbxStore.close();
        }
    }

    @Override
    protected void onDestroy() {
        // The banner holds this activity, so it is released with it
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.note, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Get input values
        String mNoteContent = mNoteField.getText().toString();
        String mNoteTitle = mNoteTitleField.getText().toString();
        // Defaults to 0 if the caller passed no id.
        int mNoteId = getIntent().getIntExtra("NOTE_ID", 0);
        // The provider preference is stored as a string and parsed here: "0" saves locally, and
        // "1" saves through the Dropbox handler and then writes to the datastore. A non-numeric
        // value throws NumberFormatException.
        int mSyncProviderValue = Integer.parseInt(mySharedPreferences.getString("preference_sync_provider", "0"));

        // Set date format
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy'T'HH:mm:ss");
        // Uses the same pattern that onCreate parses, so this timestamp reads back as the edited
        // time the next time the note opens.
        String mCurrentDate = dateFormat.format(new Date());

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_accept:
                // A note is rejected only when title and content are both empty; either one alone
                // is enough to save.
                boolean mEmptyNoteCheck = (mNoteTitleField.getText().length() == 0) && (mNoteField.getText().length() == 0);

                // Check if note is empty before saving
                if (mEmptyNoteCheck) {
                    Toast.makeText(this, getString(R.string.error_empty_note), Toast.LENGTH_LONG).show();
                } else {
                    // A provider value other than 0 or 1 matches no case, so nothing is saved, yet
                    // the code below still returns to MainActivity.
                    switch (mSyncProviderValue) {
                        case 0:
                            BaseHandler db = new NotesHandler(this);

                            // Update note contents
                            String mCreatedDate = db.getNote(mNoteId, chosenDb).getCreated();
                            db.updateNote(new Note(mNoteId, mNoteTitle, mNoteContent, mCurrentDate, mCreatedDate), chosenDb);

                            // Request backup
                            requestBackup();
                            break;
                        case 1:
                            // The Dropbox handler writes its own copy first; syncDbx then mirrors
                            // the same values into the datastore table.
                            BaseHandler dbDbx = new DropboxNotesHandler(this);

                            // Update note contents
                            String mCreatedDateDbx = dbDbx.getNote(mNoteId, chosenDb).getCreated();
                            dbDbx.updateNote(new Note(mNoteId, mNoteTitle, mNoteContent, mCurrentDate, mCreatedDateDbx), chosenDb);

                            // Sync via Dropbox
                            syncDbx(mNoteId,
                                    mNoteTitle,
                                    mNoteContent,
                                    mCreatedDateDbx,
                                    mCurrentDate);
                            break;
                    }
                    // Create intent to jump back to main activity after saving, then start activity
                    Intent intent = new Intent(this, MainActivity.class);
                    // With CLEAR_TOP, activities above an existing MainActivity in the task are
                    // removed when it is brought back; finish() below ends this editor either way.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks Android's backup service to schedule a backup of the app data; it is called only after
     * a local save.
     */
    public void requestBackup() {
        BackupManager bm = new BackupManager(this);
        bm.dataChanged();
    }

    public void syncDbx(int note_id, String note_title, String note_content,
                        String note_created, String note_last_edited) {
        try {
            // The record id is the note id as a string, so getOrInsert creates the record the
            // first time and later saves of the same note overwrite it instead of adding another.
            mDbxNotesTable.getOrInsert(Integer.toString(note_id))
                    .set("id", note_id)
                    .set("note_title", note_title)
                    .set("note_content", note_content)
                    .set("note_created", note_created)
                    .set("note_last_edited", note_last_edited);

            // Values written through set stay in the open datastore until sync uploads them.
            mDbxStore.sync();
        } catch (DbxException.DiskSpace dsx) {
            // A full Dropbox account is reported to the user, while any other DbxException is only
            // printed; in both cases the handler's earlier updateNote has already run.
            Toast.makeText(this, getString(R.string.error_dropbox_full), Toast.LENGTH_LONG).show();
        } catch (DbxException dbxe) {
            dbxe.printStackTrace();
        }
    }
}
