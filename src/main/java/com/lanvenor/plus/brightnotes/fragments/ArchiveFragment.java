/*
 * Archive section: the shared note-list fragment is given store 1 and its card layouts, and this
 * class only wires each card's swipe to move the note from the archive (1) to the trash (2).
 */
package com.lanvenor.plus.brightnotes.fragments;

import com.lanvenor.plus.brightnotes.R;
import com.lanvenor.plus.brightnotes.objects.NoteCard;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

/**
 * List of archived notes (store 1), shown as cards. A swipe moves the note to the trash.
 */
public class ArchiveFragment extends NoteFragment {

    public ArchiveFragment() {
        super(1, R.layout.fragment_cards, R.layout.fragment_cards_ifblank);
    }

    @Override
    protected void setCardActions(NoteCard card, CardHeader header, final int position) {
        card.setOnSwipeListener(new Card.OnSwipeListener() {
            @Override
            public void onSwipe(Card card) {
                switch (mSyncProviderValue) {
                    case 0:
                        // The card id is the note id as a string. Only the local path asks for a
                        // backup after the move.
                        db.moveNote(Integer.parseInt(card.getId()), 1, 2);
                        requestBackup();
                        break;
                    case 1:
                        dbxDb.moveNote(Integer.parseInt(card.getId()), 1, 2);
                        break;
                }
            }
        });
    }
}
