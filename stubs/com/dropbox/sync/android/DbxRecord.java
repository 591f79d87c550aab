/*
 * Stand-in for the Dropbox Sync API (com.dropbox.sync.android), which no registry serves: a record
 * of a table, fields by name. Each change is kept for the datastore's next sync.
 */
package com.dropbox.sync.android;

import java.util.HashMap;
import java.util.Map;

public class DbxRecord {

    private final DbxTable mTable;
    private final String mId;
    final Map<String, Object> mFields = new HashMap<>();

    DbxRecord(DbxTable table, String id) {
        mTable = table;
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public String getString(String name) {
        Object value = mFields.get(name);
        if (!(value instanceof String)) {
            throw new DbxRuntimeException("Record " + mId + " has no string field " + name);
        }
        return (String) value;
    }

    public DbxRecord set(String name, String value) {
        return put(name, value);
    }

    public DbxRecord set(String name, long value) {
        return put(name, value);
    }

    public void deleteRecord() {
        mTable.mRecords.remove(mId);
        mTable.change(mId, null, null, true);
    }

    private DbxRecord put(String name, Object value) {
        mFields.put(name, value);
        mTable.change(mId, name, value, false);
        return this;
    }
}
