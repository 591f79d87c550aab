/*
 * Trash section: the shared note-list fragment is given store 2 and its card layouts, and a swipe
 * on a card deletes that note.
 */
package com.lanvenor.plus.brightnotes.fragments;

import com.lanvenor.plus.brightnotes.R;
import com.lanvenor.plus.brightnotes.objects.NoteCard;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

/**
 * List of trashed notes (store 2), shown as cards. A swipe deletes the note for good.
 */
public class TrashFragment extends NoteFragment {

    public TrashFragment() {
        super(2, R.layout.fragment_cards, R.layout.fragment_cards_ifblank);
    }

    @Override
    protected void setCardActions(NoteCard card, CardHeader header, final int position) {
        card.setOnSwipeListener(new Card.OnSwipeListener() {
            @Override
            public void onSwipe(Card card) {
                int id = Integer.parseInt(card.getId());
                switch (mSyncProviderValue) {
                    case 0:
                        db.deleteNote(id, 2);
                        requestBackup();
                        break;
                    case 1:
                        // The Dropbox handler deletes by note, so the note is first looked up by
                        // its id in the trash. The local handler takes the id, and only that path
                        // asks for a backup.
                        dbxDb.deleteDbxNote(dbxDb.getNote(id, 2), 2);
                        break;
                }
            }
        });
    }
}
