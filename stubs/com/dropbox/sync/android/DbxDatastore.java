/*
 * Stand-in for the Dropbox Sync API (com.dropbox.sync.android), which no registry serves. Each
 * open datastore is a device with its own local copy of the tables; sync() sends the device's
 * changes to the account and brings in what other devices synced since its last sync. Listeners
 * hear of a sync afterwards through the main thread's queue, as from the service: the syncing
 * datastore's own with hasIncoming telling whether anything came in, the other open ones of the
 * account with hasIncoming true when the sync sent changes.
 */
package com.dropbox.sync.android;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbxDatastore {

    private final DbxAccount mAccount;
    private final Cache mCache;
    private boolean mOpen = true;
    private DbxDatastoreStatus mStatus = new DbxDatastoreStatus(false);
    private final List<SyncStatusListener> mListeners = new ArrayList<>();

    private DbxDatastore(DbxAccount account, Cache cache) {
        mAccount = account;
        mCache = cache;
    }

    /**
     * Opens the account's datastore on the local copy a closed one left, or on a new, empty one.
     */
    public static DbxDatastore openDefault(DbxAccount account) throws DbxException {
        List<Cache> closed = account.mClosedCaches;
        DbxDatastore store = new DbxDatastore(account,
                closed.isEmpty() ? new Cache() : closed.remove(closed.size() - 1));
        account.mOpenStores.add(store);
        return store;
    }

    public DbxTable getTable(String name) {
        return mCache.table(name);
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void close() {
        if (mOpen) {
            mOpen = false;
            mAccount.mOpenStores.remove(this);
            mAccount.mClosedCaches.add(mCache);
        }
    }

    public void addSyncStatusListener(SyncStatusListener listener) {
        mListeners.add(listener);
    }

    public void removeSyncStatusListener(SyncStatusListener listener) {
        mListeners.remove(listener);
    }

    /**
     * This stub's status tells only whether changes came in, while the library's also reports
     * connection, upload and download state.
     */
    public DbxDatastoreStatus getSyncStatus() {
        return mStatus;
    }

    /**
     * Returns nothing in this stub, while the Dropbox library's sync returns the changed records
     * by table.
     */
    public void sync() throws DbxException {
        if (!mOpen) {
            throw new DbxRuntimeException("The datastore is closed");
        }
        List<Change> changes = mAccount.mChanges;
        boolean incoming = mCache.mSeen < changes.size();
        for (; mCache.mSeen < changes.size(); mCache.mSeen++) {
            mCache.apply(changes.get(mCache.mSeen));
        }
        // This device's changes come after those, here as on the account
        boolean sent = !mCache.mPending.isEmpty();
        for (Change change : mCache.mPending) {
            mCache.apply(change);
        }
        changes.addAll(mCache.mPending);
        mCache.mPending.clear();
        mCache.mSeen = changes.size();
        tell(incoming);
        if (sent) {
            for (DbxDatastore other : mAccount.mOpenStores) {
                if (other.mCache != mCache) {
                    other.tell(true);
                }
            }
        }
    }

    private void tell(final boolean incoming) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mStatus = new DbxDatastoreStatus(incoming);
                for (SyncStatusListener listener : new ArrayList<>(mListeners)) {
                    listener.onDatastoreStatusChange(DbxDatastore.this);
                }
            }
        });
    }

    public interface SyncStatusListener {
        void onDatastoreStatusChange(DbxDatastore datastore);
    }

    /**
     * A device's local copy: its tables, the changes not yet synced, and how far into the
     * account's changes it has come.
     */
    static class Cache {
        final Map<String, DbxTable> mTables = new HashMap<>();
        final List<Change> mPending = new ArrayList<>();
        int mSeen;

        DbxTable table(String name) {
            DbxTable table = mTables.get(name);
            if (table == null) {
                table = new DbxTable(this, name);
                mTables.put(name, table);
            }
            return table;
        }

        void apply(Change change) {
            DbxTable table = table(change.mTable);
            DbxRecord record = table.mRecords.get(change.mId);
            if (change.mDeleted) {
                table.mRecords.remove(change.mId);
            } else {
                if (record == null) {
                    record = table.insert(change.mId);
                }
                if (change.mField != null) {
                    record.mFields.put(change.mField, change.mValue);
                }
            }
        }
    }

    /**
     * One insert, field write or delete of a record. A null field with deleted false is an insert.
     */
    static class Change {
        final String mTable;
        final String mId;
        final String mField;
        final Object mValue;
        final boolean mDeleted;

        Change(String table, String id, String field, Object value, boolean deleted) {
            mTable = table;
            mId = id;
            mField = field;
            mValue = value;
            mDeleted = deleted;
        }
    }
}
