/*
 * Stand-in for the Crashlytics crash reporting service, which is not served here: it reports
 * nothing and only lets the app start.
 */
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

    /**
     * Empty in this stub, while Crashlytics starts crash reporting here.
     */
    public static void start(Context context) {
    }
}
