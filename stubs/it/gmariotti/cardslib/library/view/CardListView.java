/*
 * Stand-in for the cards library (it.gmariotti.cardslib), which no registry serves: a list of
 * cards, fed by a CardArrayAdapter directly or through an adapter that wraps it.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

public class CardListView extends ListView {

    public CardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores cardArrayAdapter, which the library keeps and links to this list.
     */
    public void setExternalAdapter(ListAdapter adapter, CardArrayAdapter cardArrayAdapter) {
        setAdapter(adapter);
    }
}
