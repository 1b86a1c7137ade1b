/*
 * Stores and reads single string, long, boolean and int values in the app's default
 * SharedPreferences, for subclasses that define their own keys. Each save overload opens an
 * editor, writes one key and commits it with apply. Each getter reads the key back with a default
 * supplied by the caller. No state is kept here beyond what the preferences object itself holds.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public abstract class AbstractPreferenceManager {
    /**
     * Each call asks PreferenceManager for the default preferences of the given context, so every
     * helper reads and writes the same store.
     */
    private static SharedPreferences getPreference(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    protected static void save(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPreference(context).edit();
        editor.putString(key, value);
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getter called right after sees the new value, but a failed disk write is not reported.
        editor.apply();
    }

    protected static String getString(Context context, String key, String defValue) {
        SharedPreferences preference = getPreference(context);
        return preference.getString(key, defValue);
    }

    protected static void save(Context context, String key, long value) {
        SharedPreferences.Editor editor = getPreference(context).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    protected static long getLong(Context context, String key, long defValue) {
        SharedPreferences preference = getPreference(context);
        // If the key was stored with another type, for example through the int overload, getLong
        // throws ClassCastException instead of returning defValue.
        return preference.getLong(key, defValue);
    }

    protected static void save(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPreference(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    protected static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences preference = getPreference(context);
        return preference.getBoolean(key, defValue);
    }

    protected static int getInt(Context context, String key, int defValue) {
        return getPreference(context).getInt(key, defValue);
    }

    protected static void save(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPreference(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }
}
