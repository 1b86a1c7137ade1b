/*
 * Reads and writes the app's saved settings through the static get and save helpers inherited from
 * AbstractPreferenceManager, with each setting under its own key. The settings are the display
 * language (Japanese or English), a pager position per book, the bookshelf scroll state, the
 * stored version code, a reminder switch, a launch counter and a rated flag. Most getters pass a
 * fixed fallback for when nothing was saved. getLanguage instead derives its fallback from the
 * system locale, and toggleLanguage and incrementCountOfLaunch each read a value and then write it
 * back.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.util;

import android.content.Context;

import java.util.Locale;

public class MyPreferenceManager extends AbstractPreferenceManager {

    protected static final String LOG_TAG = MyPreferenceManager.class.getSimpleName();

    /**
     * These strings are the stored identifiers, so renaming one leaves values saved under the old
     * name unreachable.
     */
    private static final String KEY_APPLICATION_VERSION_CODE = "application_version_code";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_VIEW_PAGER_POSITION = "view_pager_position";
    private static final String KEY_BOOKSHELF_SCROLL_Y = "bookshelf_scroll_y";
    private static final String KEY_BOOKSHELF_SCROLL_POSITION = "bookshelf_scroll_position";
    private static final String KEY_ENABLED_TO_REMIND_LAUNCH_APP = "remind_launch_app";
    private static final String KEY_COUNT_OF_LAUNCH = "count_of_launch";
    private static final String KEY_RATED_FLAG = "rated_flag";

    /**
     * Returns only Locale.JAPANESE or Locale.ENGLISH. When nothing is saved, it picks Japanese if
     * the system default is "ja" or "ja_JP" and English otherwise; for example, a device set to
     * "fr_FR" gets English.
     */
    public static Locale getLanguage(Context context) {
        Locale locale;

        String language = getString(context, KEY_LANGUAGE, null);
        if (language == null) {
            Locale systemLocale = Locale.getDefault();
            if (systemLocale.equals(Locale.JAPANESE) || systemLocale.equals(Locale.JAPAN)) {
                locale = Locale.JAPANESE;
            } else {
                locale = Locale.ENGLISH;
            }
        } else if (language.equals("ja")) {
            locale = Locale.JAPANESE;
        } else if (language.equals("en")) {
            locale = Locale.ENGLISH;
        } else {
            // A stored value other than "ja" or "en" fails with an exception instead of falling
            // back to a default.
            throw new RuntimeException("Unknown locale, locale=" + language);
        }

        return locale;
    }

    /**
     * Stores locale.toString(), so only Locale.JAPANESE ("ja") and Locale.ENGLISH ("en")
     * round-trip. Saving Locale.JAPAN stores "ja_JP", and getLanguage then throws.
     */
    public static void saveLanguage(Context context, Locale locale) {
        save(context, KEY_LANGUAGE, locale.toString());
    }

    public static Locale toggleLanguage(Context context) {
        Locale locale = getLanguage(context);
        // The reference comparison works because getLanguage returns the shared constants. For
        // example, a saved "ja" yields JAPANESE, so "en" is saved and ENGLISH is returned.
        locale = (locale == Locale.ENGLISH) ? Locale.JAPANESE : Locale.ENGLISH;
        saveLanguage(context, locale);
        return locale;
    }

    public static int getViewPagerPosition(Context context, String bookName, int defaultPosition) {
        // The book name is appended directly to the prefix, giving one entry per book, for example
        // "view_pager_positionabc" for book "abc".
        String key = KEY_VIEW_PAGER_POSITION + bookName;
        return getInt(context, key, defaultPosition);
    }

    public static void saveViewPagerPosition(Context context, String bookName, int viewPagerPosition) {
        String key = KEY_VIEW_PAGER_POSITION + bookName;
        save(context, key, viewPagerPosition);
    }

    /**
     * Falls back to 0 when no version code has been saved.
     */
    public static int getApplicationVersionCode(Context context) {
        return getInt(context, KEY_APPLICATION_VERSION_CODE, 0);
    }

    public static void saveApplicationVersionCode(Context context, int applicationVersion) {
        save(context, KEY_APPLICATION_VERSION_CODE, applicationVersion);
    }

    public static void saveBookshelfScrollY(Context context, int bookshelfScrollY) {
        save(context, KEY_BOOKSHELF_SCROLL_Y, bookshelfScrollY);
    }

    public static int getBookshelfScrollY(Context context) {
        return getInt(context, KEY_BOOKSHELF_SCROLL_Y, 0);
    }

    public static void saveBookshelfScrollPosition(Context context, int bookshelfScrollPosition) {
        save(context, KEY_BOOKSHELF_SCROLL_POSITION, bookshelfScrollPosition);
    }

    public static int getBookshelfScrollPosition(Context context) {
        return getInt(context, KEY_BOOKSHELF_SCROLL_POSITION, 0);
    }

    public static boolean isEnabledToRemindLaunchApp(Context context) {
        // Reminders stay on until explicitly disabled.
        return getBoolean(context, KEY_ENABLED_TO_REMIND_LAUNCH_APP, true);
    }

    public static void saveEnabledToRemindLaunchApp(Context context, boolean isEnabled) {
        save(context, KEY_ENABLED_TO_REMIND_LAUNCH_APP, isEnabled);
    }

    public static int getCountOfLaunch(Context context) {
        return getInt(context, KEY_COUNT_OF_LAUNCH, 0);
    }

    public static void saveCountOfLaunch(Context context, int countOfLaunch) {
        save(context, KEY_COUNT_OF_LAUNCH, countOfLaunch);
    }

    /**
     * Reads the counter and writes it back plus one; on a first launch it reads the fallback 0 and
     * stores 1.
     */
    public static void incrementCountOfLaunch(Context context) {
        int countOfLaunch = getCountOfLaunch(context);
        ++countOfLaunch;
        saveCountOfLaunch(context, countOfLaunch);
    }

    public static void saveRatedFlag(Context context, boolean rateFlag) {
        save(context, KEY_RATED_FLAG, rateFlag);
    }

    public static boolean isRated(Context context) {
        // Stays false until saveRatedFlag(true) is called.
        return getBoolean(context, KEY_RATED_FLAG, false);
    }

}
