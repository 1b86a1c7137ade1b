/*
 * Stand-in for the AppRater library, which no registry here serves. The app calls it only in
 * release builds; this stand-in asks for no rating.
 */
package org.codechimp.apprater;

import android.content.Context;

public class AppRater {
    public static void app_launched(Context context) {
    }
}
