/*
 * Gives the app one lazily created handler for the local notesManager database at version 3, the
 * same file name the backup agent copies, built from the application context; all table logic
 * comes from BaseHandler.
 */
package com.lanvenor.plus.brightnotes.handlers;

import android.content.Context;

public class NotesHandler extends BaseHandler{

    // Database Version
    private static final int DATABASE_VERSION = 3;
    // Database Name
    private static final String DATABASE_NAME = "notesManager";


    private static NotesHandler mInstance = null;

    public static NotesHandler getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new NotesHandler(ctx.getApplicationContext());
        }
        return mInstance;
    }

    public NotesHandler(Context context){
        super(context, DATABASE_NAME, DATABASE_VERSION);
    }
}
