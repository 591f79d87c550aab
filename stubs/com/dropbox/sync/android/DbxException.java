/*
 * Stand-in for the Dropbox Sync API (com.dropbox.sync.android), which no registry serves: the
 * checked error of datastore calls. DiskSpace stands for a full Dropbox.
 */
package com.dropbox.sync.android;

public class DbxException extends Exception {

    public DbxException(String message) {
        super(message);
    }

    public static class DiskSpace extends DbxException {

        public DiskSpace(String message) {
            super(message);
        }
    }
}
