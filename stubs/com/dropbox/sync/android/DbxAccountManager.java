/*
 * Stand-in for the Dropbox Sync API (com.dropbox.sync.android), which no registry serves. The
 * sign-in service is not rebuilt: the manager starts with no linked account, and only tests and
 * tries link one, with link().
 */
package com.dropbox.sync.android;

import android.content.Context;

public class DbxAccountManager {

    private static DbxAccountManager sInstance;

    private DbxAccount mLinkedAccount;

    /**
     * appKey and appSecret are ignored in this stub, while the Dropbox library uses them to
     * identify the app.
     */
    public static DbxAccountManager getInstance(Context context, String appKey, String appSecret) {
        if (sInstance == null) {
            sInstance = new DbxAccountManager();
        }
        return sInstance;
    }

    public boolean hasLinkedAccount() {
        return mLinkedAccount != null;
    }

    public DbxAccount getLinkedAccount() {
        return mLinkedAccount;
    }

    /**
     * Links a new, empty account. The app has no sign-in screen: only tests and tries call this.
     */
    public DbxAccount link() {
        mLinkedAccount = new DbxAccount();
        return mLinkedAccount;
    }
}
