package com.lanvenor.plus.brightnotes.handlers;

import android.app.backup.FileBackupHelper;
import android.content.Context;

public class DbBackupAgentHelper extends FileBackupHelper {

    public DbBackupAgentHelper(Context context, String dbName) {
        // FileBackupHelper takes its files relative to the files folder, which is beside the
        // databases folder.
        super(context, "../databases/" + dbName);
    }
}
