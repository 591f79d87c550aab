package com.lanvenor.plus.brightnotes.handlers;

import android.app.backup.BackupAgentHelper;

/**
 * Backs up the local notes database through a single file helper.
 */
public class BackupAgent extends BackupAgentHelper {

    static final String DATABASE = "database";

    /**
     * Must equal NotesHandler's database name, or backup covers another file.
     */
    static final String DATABASE_NAME = "notesManager";

    // Allocate a helper and add it to the backup agent
    public void onCreate() {
        DbBackupAgentHelper dbHelp = new DbBackupAgentHelper(this, DATABASE_NAME);
        addHelper(DATABASE, dbHelp);
    }
}
