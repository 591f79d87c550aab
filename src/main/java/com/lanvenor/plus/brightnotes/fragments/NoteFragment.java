/*
 * Shows one section of notes as cards in a CardListView, using the parallel lists BaseFragment
 * filled in onCreateView. onStart builds a card per list index in an order set by the sort
 * preference, filtered by an optional search query from the fragment arguments. initCards fills
 * each card's header, body text and date and makes a tap open EditNoteActivity with that note's
 * fields. setCardActions makes a swipe or the overflow menu archive the note, offering Undo, and a
 * tap on the menu's edit item opens the note. Other sections reuse all of this through the
 * protected constructor and override setCardActions.
 */
package com.lanvenor.plus.brightnotes.fragments;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;

import com.cocosw.undobar.UndoBarController;
import com.lanvenor.plus.brightnotes.EditNoteActivity;
import com.lanvenor.plus.brightnotes.R;
import com.lanvenor.plus.brightnotes.objects.NoteCard;
import com.melnykov.fab.FloatingActionButton;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.internal.base.BaseCard;
import it.gmariotti.cardslib.library.view.CardListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NoteFragment extends BaseFragment {

    /**
     * Notes section: database 0 with its own layouts. The archive refresh and both undo handlers
     * rebuild the screen through this constructor.
     */
    public NoteFragment() {
        super(0, R.layout.fragment_note, R.layout.fragment_note_ifblank);

    }

    /**
     * For the other sections, which show their notes as this one does.
     */
    protected NoteFragment(int database, int LAYOUT, int LAYOUT_IFBLANK) {
        super(database, LAYOUT, LAYOUT_IFBLANK);
    }

    /**
     * Both views are looked up from the activity in onStart, not from this fragment's own view.
     */
    CardListView listView;
    FloatingActionButton fab;


    @Override
    public void onStart() {
        // onStart runs after onCreateView, so the preferences, db and the parallel lists are
        // already set.
        super.onStart();

        // Boolean preference, default false; it decides between the animated adapter and the plain
        // one.
        boolean cardViewAnimation = mySharedPreferences.getBoolean("preference_cardview_animation", false);

        // The arguments may hold query_string. Without arguments every card is added; with them
        // only matching cards are.
        Bundle bundle = getArguments();


            //--------------------------------------
            //Build list of cards
            //--------------------------------------
            final ArrayList<Card> cards = new ArrayList<>();
            // The adapter is given the cards list before the loop below fills it.
            CardArrayAdapter mCardArrayAdapter = new CardArrayAdapter(getActivity(), cards);

            //Get listview
            listView = (CardListView) getActivity().findViewById(R.id.CardList);
            fab = (FloatingActionButton) getActivity().findViewById(R.id.button_floating_action);


        // Index 0 is skipped in both directions. Modes 1 and 2 walk up and modes 0 and 3 walk
        // down. With a count of 4, mode 2 builds indices 1, 2, 3 (titles A to Z), while mode 3
        // builds 3, 2, 1, newest edit first. Any other mode builds no cards.
        switch (mSortPreference) {
            case 1:
            case 2:
                for (int i = 1; i < db.getNotesCount(selectedDatabase); i++) {
                    initCards(i, cards, bundle);
                }
                break;
            case 3:
            case 0:
                for (int i = db.getNotesCount(selectedDatabase) -1; i > 0; i--) {
                    initCards(i, cards, bundle);
                }
                break;
        }

            // The animated wrapper is built in every case but attached only when the animation
            // preference is on.
            AnimationAdapter animCardArrayAdapter = new SwingBottomInAnimationAdapter(mCardArrayAdapter);
            animCardArrayAdapter.setAbsListView(listView);

            if (listView != null) {
                if (cardViewAnimation) {
                    listView.setExternalAdapter(animCardArrayAdapter, mCardArrayAdapter);
                } else {
                    listView.setAdapter(mCardArrayAdapter);
                }
            }}

    /**
     * Builds one card from the parallel lists at index i. The listeners capture i and read the
     * same entries when they fire.
     */
    private void initCards(final int i, ArrayList<Card> cards, Bundle bundle) {
        NoteCard card = new NoteCard(getActivity(), R.layout.note_card);
        CardHeader header = new CardHeader(getActivity());
        String title = NOTE_TITLE.get(i);
        String content = NOTE_CONTENT.get(i);

        try {
            // An untitled note uses its content as the header, cut to 35 characters plus an
            // ellipsis, and its card gets no body text.
            if (title.length() == 0) {
                if (content.length() > 35) {
                    header.setTitle(content.substring(0, Math.min(content.length(), 35)) + "...");
                } else {
                    header.setTitle(content);
                }
            } else {
                // A titled note has its title cut at 35 characters. Content over 300 characters is
                // cut to 275 plus an ellipsis, so a 400-character body shows 278 characters, and a
                // 290-character body shows whole.
                if (title.length() > 35) {
                    title = title.substring(0, Math.min(title.length(), 35)) + "...";
                }

                //Add content to card
                if (content.length() > 300) {
                    content = content.substring(0, Math.min(content.length(), 275)) + "...";
                }
                header.setTitle(title);
                card.setTitle(content);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            header.setTitle(title);
            card.setTitle(content);
        }

//Make card clickable
        card.setOnClickListener(new Card.OnCardClickListener() {
            @Override
            public void onClick(Card card, View view) {
                //Launch EditNoteActivity
                Intent intent = new Intent(getActivity(), EditNoteActivity.class);

                //Send extras with intent
                intent.putExtra("NOTE_ID", NOTE_ID.get(i));
                intent.putExtra("NOTE_TITLE", NOTE_TITLE.get(i));
                intent.putExtra("NOTE_CONTENT", NOTE_CONTENT.get(i));
                intent.putExtra("NOTE_EDITED", NOTE_EDITED.get(i));
                intent.putExtra("NOTE_CREATED", NOTE_CREATED.get(i));
                intent.putExtra("CHOSEN_DATABASE", selectedDatabase);

                startActivity(intent);

            }

        });


        //Set ID of card
        card.setId(Integer.toString(NOTE_ID.get(i)));

        // Subclasses override this to give their section its own swipe and menu actions.
        setCardActions(card, header, i);

        // preference_date is a string preference, default 1. Value 1 shows month name, day and
        // year of the edited date; 2 adds the time after R.string.at; any other value sets no
        // date.
        int displayDate = Integer.parseInt(mySharedPreferences.getString("preference_date", "1"));
        switch (displayDate) {
            case 1:
                String nDate_1;
                try {
                    // Uses the same pattern BaseFragment writes. A null date or one in another
                    // layout shows R.string.error instead.
                    Date date = new SimpleDateFormat("dd-MMM-yyyy'T'HH:mm:ss").parse(NOTE_EDITED.get(i));

                    nDate_1 = new SimpleDateFormat("MMMM dd, yyyy").format(date);

                } catch (ParseException | NullPointerException e) {
                    nDate_1 = getString(R.string.error);
                }

                card.setDate(nDate_1);
                break;
            case 2:
                String nDate_2;
                try {
                    Date date_2 = new SimpleDateFormat("dd-MMM-yyyy'T'HH:mm:ss").parse(NOTE_EDITED.get(i));

                    String mDate = new SimpleDateFormat("MMMM dd, yyyy").format(date_2);
                    String mTime = new SimpleDateFormat("h:mm a").format(date_2);
                    nDate_2 = mDate + getString(R.string.at) + mTime;


                } catch (ParseException | NullPointerException e) {
                    nDate_2 = getString(R.string.error);
                }

                card.setDate(nDate_2);
                break;
        }

        //Add headers and cards
        card.addCardHeader(header);

        //Add card to list
        if (bundle != null) {
            // Matching is a case-insensitive substring test on the full, uncut title or content.
            String query = bundle.getString("query_string");
            if (NOTE_TITLE.get(i).toLowerCase().contains(query.toLowerCase())
                    || NOTE_CONTENT.get(i).toLowerCase().contains(query.toLowerCase())) {
                cards.add(card);
            }
        } else {
            cards.add(card);
        }

    }

    /**
     * Sets what a swipe and the header's overflow menu do: here they archive the note, with Undo
     * on the undo bar, and the menu also edits it.
     */
    protected void setCardActions(NoteCard card, CardHeader header, final int position) {
        //Create a listener for swiping cards
        card.setOnSwipeListener(new Card.OnSwipeListener() {
            @Override
            public void onSwipe(Card card) {

                // A swipe moves the note from database 0 to 1. On SQLite a backup is then
                // requested; on Dropbox the move goes through dbxDb.
                switch (mSyncProviderValue) {
                    case 0:
                        db.moveNote(Integer.parseInt(card.getId()), 0, 1);
                        requestBackup();
                        break;
                    case 1:
                        dbxDb.moveNote(Integer.parseInt(card.getId()), 0, 1);
                        break;
                }

                new UndoBarController.UndoBar(getActivity())
                        .message(getString(R.string.note_action_archive))
                        .listener(new UndoBarController.UndoListener() {
                            @Override
                            public void onUndo(Parcelable token) {
                                // Undo moves back whatever getLastNote(1) returns, the last note
                                // of database 1. It then replaces the container with a new
                                // NoteFragment so the list reloads.
                                switch (mSyncProviderValue) {
                                    case 0:
                                        int lastArchivedId = db.getLastNote(1).getId();
                                        db.moveNote(lastArchivedId, 1, 0);
                                        break;
                                    case 1:
                                        lastArchivedId = db.getLastNote(1).getId();
                                        dbxDb.moveNote(lastArchivedId, 1, 0);
                                        break;
                                }
                                //Update fragment to show changes
                                getFragmentManager().beginTransaction()
                                        .replace(R.id.container, new NoteFragment()).commit();
                            }
                        }).show();
            }
        });

        //Set onclick listeners for overflow.
        header.setPopupMenu(R.menu.cardoverflow_main, new CardHeader.OnClickCardHeaderPopupMenuListener() {

            @Override
            public void onMenuItemClick(BaseCard card, MenuItem item) {
                // The overflow menu either opens the note for editing with the same fields a tap
                // sends, or archives it.
                switch (item.getItemId()) {
                    case R.id.menu_edit:
                        //Launch EditNoteActivity
                        Intent intent = new Intent(getActivity(), EditNoteActivity.class);

                        //Send extras with intent
                        intent.putExtra("NOTE_ID", NOTE_ID.get(position));
                        intent.putExtra("NOTE_TITLE", NOTE_TITLE.get(position));
                        intent.putExtra("NOTE_CONTENT", NOTE_CONTENT.get(position));
                        intent.putExtra("NOTE_EDITED", NOTE_EDITED.get(position));
                        intent.putExtra("NOTE_CREATED", NOTE_CREATED.get(position));

                        startActivity(intent);
                        break;
                    case R.id.menu_archive:
                        switch (mSyncProviderValue) {
                            case 0:
                                // The menu archives the note the same way a swipe does, then
                                // replaces the fragment at once so the list reloads without it.
                                db.moveNote(Integer.parseInt(card.getId()), 0, 1);
                                requestBackup();
                                break;
                            case 1:
                                dbxDb.moveNote(Integer.parseInt(card.getId()), 0, 1);
                                break;
                        }
                        // fm is kept in a final local so the undo listener can still use it after
                        // this fragment has been replaced.
                        final FragmentManager fm = getFragmentManager();
                        fm.beginTransaction()
                                .replace(R.id.container, new NoteFragment()).commit();

                        new UndoBarController.UndoBar(getActivity())
                                .message(getString(R.string.note_action_archive))
                                .listener(new UndoBarController.UndoListener() {
                                    @Override
                                    public void onUndo(Parcelable token) {
                                        switch (mSyncProviderValue) {
                                            case 0:
                                                int lastArchivedId = db.getLastNote(1).getId();
                                                db.moveNote(lastArchivedId, 1, 0);
                                                break;
                                            case 1:
                                                // On Dropbox the last archived note is read through
                                                // dbxDb before it is moved back to database 0.
                                                lastArchivedId = dbxDb.getLastNote(1).getId();
                                                dbxDb.moveNote(lastArchivedId, 1, 0);
                                                break;
                                        }

                                        //Update fragment to show changes
                                        fm.beginTransaction()
                                                .replace(R.id.container, new NoteFragment()).commit();
                                    }
                                }).show();
                        break;
                }
            }
        });
    }

}
