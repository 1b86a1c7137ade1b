/*
 * Stand-in for GAlette's TrackerProvider (see GAlette): the application hands out its tracker.
 */
package com.uphyca.galette;

import com.google.android.gms.analytics.Tracker;

public interface TrackerProvider {
    Tracker getByName(String name);
}
