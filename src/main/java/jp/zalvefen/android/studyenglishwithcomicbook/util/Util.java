/*
 * Static helpers over an Android Context or Window that share no state. They read version data
 * from the package manager's entry for the app's own package, resolve strings in a chosen locale,
 * build an intent for the app's store page, and read the display size and the device's ANDROID_ID.
 * Each call reads afresh from the context or window it is given.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.provider.Settings;
import android.view.Window;

import java.util.Locale;

public class Util {
    /**
     * The context is not read; the answer comes from RuntimeUtils.isRelease alone.
     */
    public static boolean isReleaseBuild(Context context) {
        return RuntimeUtils.isRelease();
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * Looks up the app's own package, which is installed while its code runs, so the checked
     * lookup failure is rethrown unchecked and callers need not declare it.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Resolves the string in the given locale, whatever the device's locale is.
     */
    public static String getString(Context context, Locale locale, int resId, Object... formatArgs) {
        // Works on a copy, so the context's own configuration keeps the device's locale for every
        // other lookup.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration).getResources().getString(resId, formatArgs);
    }

    /**
     * The intent carries FLAG_ACTIVITY_NEW_TASK, so an application context can start it too.
     */
    public static Intent makeIntentToLaunchGooglePlay(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Point getWindowSize(Window window) {
        Point size = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
