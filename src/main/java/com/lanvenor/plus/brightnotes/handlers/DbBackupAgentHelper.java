package com.lanvenor.plus.brightnotes.handlers;

import android.app.backup.FileBackupHelper;
import android.content.Context;

public class DbBackupAgentHelper extends FileBackupHelper {

    public DbBackupAgentHelper(Context context, String dbName) {
        // Hands FileBackupHelper the absolute path of the named database file.
        super(context, context.getDatabasePath(dbName).getAbsolutePath());
    }
}
