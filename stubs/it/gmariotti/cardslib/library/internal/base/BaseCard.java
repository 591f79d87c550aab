/*
 * Stand-in for the cards library (it.gmariotti.cardslib), which no registry serves: what a card
 * and its header share, a context, an id and a title.
 */
package it.gmariotti.cardslib.library.internal.base;

import android.content.Context;

public abstract class BaseCard {

    protected Context mContext;
    protected String mId;
    protected String mTitle;

    public BaseCard(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
