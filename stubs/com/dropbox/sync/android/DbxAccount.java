/*
 * Stand-in for the Dropbox Sync API (com.dropbox.sync.android), which no registry serves. The
 * account plays the server: it keeps, in order, every change that its datastores synced.
 */
package com.dropbox.sync.android;

import java.util.ArrayList;
import java.util.List;

public class DbxAccount {

    /** Every synced change in order: replayed, it gives what the account holds. */
    final List<DbxDatastore.Change> mChanges = new ArrayList<>();
    /** Datastores open now, each its own device. */
    final List<DbxDatastore> mOpenStores = new ArrayList<>();
    /** Local copies of closed datastores, kept for the next open, as a device keeps its cache. */
    final List<DbxDatastore.Cache> mClosedCaches = new ArrayList<>();

    DbxAccount() {
    }
}
