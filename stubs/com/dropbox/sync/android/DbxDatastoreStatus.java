/*
 * Stand-in for the Dropbox Sync API (com.dropbox.sync.android), which no registry serves: the
 * status that a sync reports to its listeners.
 */
package com.dropbox.sync.android;

public class DbxDatastoreStatus {

    /** Whether changes from other devices came in, or are waiting for the next sync. */
    public final boolean hasIncoming;

    DbxDatastoreStatus(boolean hasIncoming) {
        this.hasIncoming = hasIncoming;
    }
}
