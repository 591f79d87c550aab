/*
 * Stand-in for the cards library (it.gmariotti.cardslib), which no registry serves: a card with a
 * header, an inner layout that setupInnerViewElements fills, and tap and swipe listeners.
 * CardArrayAdapter draws it.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.internal.base.BaseCard;

public class Card extends BaseCard {

    protected int mInnerLayout;
    protected CardHeader mCardHeader;
    protected OnCardClickListener mOnClickListener;
    protected OnSwipeListener mOnSwipeListener;

    public Card(Context context, int innerLayout) {
        super(context);
        mInnerLayout = innerLayout;
    }

    /**
     * Fills the inner layout once it is inflated; the card's own title goes nowhere by default.
     */
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }

    public void addCardHeader(CardHeader cardHeader) {
        mCardHeader = cardHeader;
    }

    public void setOnClickListener(OnCardClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        mOnSwipeListener = onSwipeListener;
    }

    public interface OnCardClickListener {
        void onClick(Card card, View view);
    }

    public interface OnSwipeListener {
        void onSwipe(Card card);
    }
}
