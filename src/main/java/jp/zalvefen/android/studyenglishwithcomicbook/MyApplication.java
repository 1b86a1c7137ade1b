/*
 * Application startup that sets up crash reporting, analytics, beta distribution, an update check
 * and a weekly reminder. onCreate runs these steps in a fixed order, counts the launch in
 * preferences, and finally logs the public BuildConfig fields. The Google Analytics tracker
 * created at startup reaches GAlette through getByName and reaches other code through getTracker
 * or the static get helper.
 */
package jp.zalvefen.android.studyenglishwithcomicbook;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.deploygate.sdk.DeployGate;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.uphyca.galette.TrackerProvider;

import java.lang.reflect.Field;

import jp.zalvefen.android.studyenglishwithcomicbook.task.CheckUpdateTask;
import jp.zalvefen.android.studyenglishwithcomicbook.util.Logger;
import jp.zalvefen.android.studyenglishwithcomicbook.util.Mixpanel;
import jp.zalvefen.android.studyenglishwithcomicbook.util.MyPreferenceManager;
import jp.zalvefen.android.studyenglishwithcomicbook.util.RuntimeUtils;

public class MyApplication extends Application implements TrackerProvider {
    private static final String MIXPANEL_API_TOKEN = "YOUR_MIXPANEL_API_TOKEN";
    private static final String LOG_TAG = MyApplication.class.getSimpleName();

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("onCreate");

        // These run before the other steps, so crashes in the later setup happen with crash
        // reporting already started.
        setupDeployGate();
        setupCrashlytics();

        MyPreferenceManager.incrementCountOfLaunch(getApplicationContext());

        setupGoogleAnalytics();
        setupMixPanel();
        checkUpdate();
        scheduleRemindNotification();

        dumpBuildConfig();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Logger.d("onTerminate");

        Mixpanel.get().flush();
    }

    private void setupDeployGate() {
        // Only beta builds install DeployGate.
        if (RuntimeUtils.isBeta()) {
            DeployGate.install(this);
        }
    }

    private void setupCrashlytics() {
        Crashlytics.start(this);
    }

    private void setupGoogleAnalytics() {
        mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.analytics);
    }

    private void setupMixPanel() {
        Mixpanel.initialize(getApplicationContext());
        Mixpanel.setupSuperProperty(getApplicationContext());
    }

    /**
     * Every name gets the same single tracker, which is null until setupGoogleAnalytics has run in
     * onCreate.
     */
    @Override
    public Tracker getByName(String name) {
        return mTracker;
    }

    public Tracker getTracker() {
        return mTracker;
    }

    private void checkUpdate() {
        // The task reports its result through these callbacks. Only onNeedUpdate does more than
        // log: it opens the update prompt.
        CheckUpdateTask task = new CheckUpdateTask(getApplicationContext(), new CheckUpdateTask.Callback() {
            @Override
            public void onUpToDate() {
                Log.i(LOG_TAG, "Current version is latest");
            }

            @Override
            public void onNeedUpdate() {
                String appName = getString(R.string.app_name);
                Log.i(LOG_TAG, "New version " + appName + " is available to download.");
                launchEncourageUpdateActivity();
            }

            @Override
            public void onFailedToCheckUpdateBecauseOfNetwork() {
                Log.w(LOG_TAG, "Failed to check update because of network");
            }

            @Override
            public void onFailedToCheckUpdate() {
                Log.w(LOG_TAG, "Failed to check update");
            }
        });
        task.execute();
    }

    private void launchEncourageUpdateActivity() {
        Intent intent = new Intent(this, EncourageUpdateActivity.class);
        // The activity is started from the application rather than from an activity, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void scheduleRemindNotification() {
        // REMINDER_INTERVAL is 7 × 24 × 60 × 60 × 1000 = 604800000 ms, so the reminder falls one
        // week after this launch. With the same request code and a matching intent, each launch
        // replaces the earlier alarm instead of adding one.
        if (MyPreferenceManager.isEnabledToRemindLaunchApp(getApplicationContext())) {
            long triggerAtTime = System.currentTimeMillis() + Constants.REMINDER_INTERVAL;
            Intent intent = ReminderService.createIntent(getApplicationContext(), ReminderService.ACTION_REMIND);
            PendingIntent pending = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time, matching System.currentTimeMillis, and wakes the
            // device to deliver the reminder.
            am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pending);
        }
    }

    private void dumpBuildConfig() {
        Logger.d("dumpBuildConfig");

        Class<?> buildConfigClass = BuildConfig.class;
        Field[] fields = buildConfigClass.getFields();

        try {
            for (Field field : fields) {
                // Static fields are read with a null receiver. An IllegalAccessException ends the
                // loop and skips the remaining fields.
                Object value = field.get(null);
                Logger.d(field.getName() + "=" + value);
            }
        } catch (IllegalAccessException e) {
            Logger.e(e);
        }
    }

    public static MyApplication get(Context context) {
        // The cast holds only when the app's application class is MyApplication.
        return (MyApplication) context.getApplicationContext();
    }
}
