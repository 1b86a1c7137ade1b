package jp.zalvefen.android.studyenglishwithcomicbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as Android does and runs its AsyncTasks, its main looper and Picasso's threads
 * until all is quiet. Used by the launcher and the tests.
 */
public class AppRunner {
    /** Points the update check at a closed local port unless a test sets a server. */
    public static final String UPDATE_URL_PROPERTY = jp.zalvefen.android.studyenglishwithcomicbook.task.CheckUpdateTask.URL_PROPERTY;

    public final PausedExecutorService tasks = new PausedExecutorService();

    public AppRunner() {
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // This machine has no internet: Mixpanel, seeing no network, sends nothing.
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        if (System.getProperty(UPDATE_URL_PROPERTY) == null) {
            System.setProperty(UPDATE_URL_PROPERTY, "http://localhost:1/VERSION_CODE");
        }
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The manifest's MAIN/LAUNCHER activity, started by the intent Android would send. */
    @SuppressWarnings("unchecked")
    public ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context().getPackageName());
        List<ResolveInfo> found = context().getPackageManager().queryIntentActivities(intent, 0);
        String name = found.get(0).activityInfo.name;
        intent.setClassName(context(), name);
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup();
        settle();
        return controller;
    }

    public void settle() {
        for (int round = 0; round < 50; round++) {
            int ran = tasks.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            if (ran == 0 && !tasks.hasQueuedTasks()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                shadowOf(Looper.getMainLooper()).idle();
                if (!tasks.hasQueuedTasks() && round > 2) {
                    return;
                }
            }
        }
    }

    /** Every TextView's text under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
