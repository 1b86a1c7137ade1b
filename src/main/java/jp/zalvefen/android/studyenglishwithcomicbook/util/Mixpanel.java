/*
 * Holds a single process-wide MixpanelAPI instance, created by initialize with a token chosen by
 * device and build mode, and registers super properties on it. initialize must run before get or
 * setupSuperProperty, because get throws IllegalStateException while the instance is null.
 * setupSuperProperty registers the book count, the launch count and the build type, each as its
 * own property. A JSON failure is tracked as an event instead of being thrown.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.util;

import android.content.Context;
import android.text.TextUtils;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class Mixpanel {
    private static final String API_TOKEN = "YOUR_MIXPANEL_API_TOKEN";
    /**
     * Set by the first initialize call; later calls return the same instance, whatever context
     * they pass.
     */
    private static MixpanelAPI sMixpanelAPI;

    public static MixpanelAPI initialize(Context context) {
        Logger.d("initialize Mixpanel");

        // The token is chosen only once: the excluded device and dev runs get an empty token, and
        // only other runs get API_TOKEN.
        if (sMixpanelAPI == null) {
            String androidId = Util.getAndroidId(context);
            Logger.d("ANDROID_ID=" + androidId);

            // 開発者の端末をトラッキングから除外する
            if (TextUtils.equals(androidId, "YOUR_EXCLUDED_ANDROID_ID")) {
                Logger.d("Mix panel is ignored");
                sMixpanelAPI = MixpanelAPI.getInstance(context, "");

            } else if (RuntimeUtils.isDev()) {
                Logger.d("Dev mode");
                sMixpanelAPI = MixpanelAPI.getInstance(context, "");

            } else {
                Logger.d("Release mode");
                sMixpanelAPI = MixpanelAPI.getInstance(context, API_TOKEN);
            }
        }

        return sMixpanelAPI;
    }

    public static MixpanelAPI get() {
        if (sMixpanelAPI == null) {
            throw new IllegalStateException("Mixpanel has not been initialized. Call initialize() method first.");
        }

        return sMixpanelAPI;
    }

    public static void setupSuperProperty(Context context) {
        setupCountOfBooksIntoSuperProperty(context);
        setupCountOfLaunchIntoSuperProperty(context);
        setupBuildTypeIntoSuperProperty();
    }

    private static void setupCountOfLaunchIntoSuperProperty(Context context) {
        try {
            // The old value is unregistered before the new one is registered, so the property
            // carries the count read at this moment.
            int countOfLaunch = MyPreferenceManager.getCountOfLaunch(context);
            JSONObject properties = new JSONObject();
            properties.put("count_of_launch", countOfLaunch);
            get().unregisterSuperProperty("count_of_launch");
            get().registerSuperProperties(properties);

        } catch (JSONException e) {
            get().track("Failed to set count of launch to super property", null);
        }
    }

    private static void setupCountOfBooksIntoSuperProperty(Context context) {
        try {
            // The count comes from the entries in the zip directory, so it reflects what is on
            // disk at this call.
            int countOfBooks = Environment.getCountOfBooks(context);
            JSONObject properties = new JSONObject();
            properties.put("count_of_books", countOfBooks);
            get().unregisterSuperProperty("count_of_books");
            get().registerSuperProperties(properties);

        } catch (JSONException e) {
            get().track("Failed to set count of books to super property", null);
        }
    }

    private static void setupBuildTypeIntoSuperProperty() {
        // Unlike the two counts, build_type is registered without first unregistering it;
        // registerSuperProperties overwrites an existing key with the same name.
        try {
            JSONObject properties = new JSONObject();
            properties.put("build_type", "release");
            get().registerSuperProperties(properties);

        } catch (JSONException e) {
            get().track("Failed to set build type to super property", null);
        }
    }
}
