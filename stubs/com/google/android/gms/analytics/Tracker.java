/*
 * Stand-in for the Google Analytics tracker: a hit is logged with the current screen name.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String mScreenName;

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.d("Analytics", "screen=" + mScreenName + " hit=" + hit);
    }
}
