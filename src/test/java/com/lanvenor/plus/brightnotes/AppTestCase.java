package com.lanvenor.plus.brightnotes;

import com.dropbox.sync.android.DbxAccountManager;
import com.lanvenor.plus.brightnotes.handlers.DropboxNotesHandler;
import com.lanvenor.plus.brightnotes.handlers.NotesHandler;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields from one test to the next: the app's singletons are cleared
 * before each test, so that each one starts on empty databases and an unlinked Dropbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void clearSingletons() throws Exception {
        clear(NotesHandler.class, "mInstance");
        clear(DropboxNotesHandler.class, "mInstance");
        clear(DbxAccountManager.class, "sInstance");
        for (String name : new String[] {"mDbxStore", "mDbxNotesTable", "mDbxArchiveTable", "mDbxTrashTable"}) {
            clear(MainActivity.class, name);
        }
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
