/*
 * Stand-in for the Crashlytics crash reporting SDK, which no registry here serves. It sends
 * nothing anywhere: breadcrumbs and caught exceptions go to the device log.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {
    private static final String LOG_TAG = "Crashlytics";

    public static void start(Context context) {
        Log.i(LOG_TAG, "Crash reporting stand-in started for " + context.getPackageName());
    }

    public static void log(String message) {
        Log.d(LOG_TAG, message);
    }

    public static void logException(Throwable throwable) {
        Log.w(LOG_TAG, "Caught exception", throwable);
    }
}
