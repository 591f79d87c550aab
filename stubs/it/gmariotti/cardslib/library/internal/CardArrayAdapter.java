/*
 * Stand-in for the cards library (it.gmariotti.cardslib), which no registry serves: draws each
 * card as a row of the list, the header title with an overflow button when the header has a
 * menu, then the card's inner layout. A tap calls the card's click listener; a horizontal swipe
 * over half the row's width takes the card out of the list and calls its swipe listener.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.List;

public class CardArrayAdapter extends ArrayAdapter<Card> {

    public CardArrayAdapter(Context context, List<Card> cards) {
        super(context, 0, cards);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Card card = getItem(position);
        final CardHeader header = card.mCardHeader;
        // Builds a new row on every call and ignores convertView, while the cards library recycles
        // it.
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setBackgroundColor(Color.WHITE);

        LinearLayout headerRow = new LinearLayout(getContext());
        TextView title = new TextView(getContext());
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        title.setPadding(32, 16, 32, 0);
        headerRow.addView(title, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (header != null) {
            title.setText(header.getTitle());
            if (header.mPopupMenu != 0) {
                final Button overflow = new Button(getContext());
                overflow.setText("\u22EE");
                overflow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popup = new PopupMenu(getContext(), overflow);
                        popup.inflate(header.mPopupMenu);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                header.mPopupMenuListener.onMenuItemClick(card, item);
                                return true;
                            }
                        });
                        popup.show();
                    }
                });
                headerRow.addView(overflow);
            }
        }
        row.addView(headerRow);

        View inner = LayoutInflater.from(getContext()).inflate(card.mInnerLayout, row, false);
        row.addView(inner);
        card.setupInnerViewElements(row, inner);

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card.mOnClickListener != null) {
                    card.mOnClickListener.onClick(card, v);
                }
            }
        });
        row.setOnTouchListener(new View.OnTouchListener() {
            private float mDownX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mDownX = event.getRawX();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(event.getRawX() - mDownX) > v.getWidth() / 2) {
                    remove(card);
                    if (card.mOnSwipeListener != null) {
                        card.mOnSwipeListener.onSwipe(card);
                    }
                    return true;
                }
                return false;
            }
        });
        return row;
    }
}
