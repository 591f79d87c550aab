/*
 * Stand-in for the Dropbox Sync API (com.dropbox.sync.android), which no registry serves: a table
 * of a datastore's local copy, its records by id in insertion order.
 */
package com.dropbox.sync.android;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DbxTable {

    private final DbxDatastore.Cache mCache;
    private final String mName;
    final Map<String, DbxRecord> mRecords = new LinkedHashMap<>();

    DbxTable(DbxDatastore.Cache cache, String name) {
        mCache = cache;
        mName = name;
    }

    /**
     * The record with this id, or null when there is none.
     */
    public DbxRecord get(String id) throws DbxException {
        return mRecords.get(id);
    }

    public DbxRecord getOrInsert(String id) throws DbxException {
        DbxRecord record = mRecords.get(id);
        if (record == null) {
            record = insert(id);
            change(id, null, null, false);
        }
        return record;
    }

    public QueryResult query() throws DbxException {
        return new QueryResult(new ArrayList<>(mRecords.values()));
    }

    DbxRecord insert(String id) {
        DbxRecord record = new DbxRecord(this, id);
        mRecords.put(id, record);
        return record;
    }

    void change(String id, String field, Object value, boolean deleted) {
        mCache.mPending.add(new DbxDatastore.Change(mName, id, field, value, deleted));
    }

    public static class QueryResult {
        private final List<DbxRecord> mRecords;

        QueryResult(List<DbxRecord> records) {
            mRecords = records;
        }

        public int count() {
            return mRecords.size();
        }

        public List<DbxRecord> asList() {
            return mRecords;
        }
    }
}
