/*
 * Creates a note list factory for each bind request, passing the application context and the
 * widget-ID intent.
 */
package com.lanvenor.plus.brightnotes.widgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class NoteWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new NoteWidgetRemoteViewsFactory(this.getApplicationContext(), intent);

    }
}
