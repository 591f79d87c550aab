/*
 * Stand-in for the Dropbox Sync API (com.dropbox.sync.android), which no registry serves: the
 * unchecked error, thrown for a missing field and for a sync on a closed datastore.
 */
package com.dropbox.sync.android;

public class DbxRuntimeException extends RuntimeException {

    public DbxRuntimeException(String message) {
        super(message);
    }
}
