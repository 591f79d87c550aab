/*
 * Card subclass from cardslib that fills its inner layout with the card title and, only if setDate
 * was called first, a last-edited date line.
 */
package com.lanvenor.plus.brightnotes.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenor.plus.brightnotes.R;

import it.gmariotti.cardslib.library.internal.Card;

public class NoteCard extends Card {

    protected String mDate;

    public NoteCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    /**
     * This method sets up the card before it is drawn.
     */
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        // With no date set, the date TextView keeps whatever the layout gave it.
        if (mDate != null) {
            final float scale = getContext().getResources().getDisplayMetrics().density;
            // Converts 5 dp to pixels, rounded to nearest: at density 2.0, 5 * 2 + 0.5 = 10.5,
            // cast to 10 px.
            int pxConvert = (int) (5 * scale + 0.5f);

            TextView date = (TextView) view.findViewById(R.id.card_main_date_title);
            date.setText(getContext().getString(R.string.note_last_edited) + mDate);
            date.setPadding(0, pxConvert, 0, 0);
        }

        TextView body = (TextView) view.findViewById(R.id.card_main_inner_secondary_title);
        body.setText(getTitle());
    }

    public void setDate(String date) {
        mDate = date;
    }
}
