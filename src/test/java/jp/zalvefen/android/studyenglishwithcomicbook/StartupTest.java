/*
 * Tests two things the app does on start: the update check against a version server, and the
 * weekly reminder. The check is pointed at a local HTTP server through a system property and rerun
 * by calling the application's onCreate again. Outcomes are read from the activity the application
 * started and from its log. The reminder is followed from the alarm set at start, through the
 * service that alarm wakes, to the notification it posts.
 */
package jp.zalvefen.android.studyenglishwithcomicbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import jp.zalvefen.android.studyenglishwithcomicbook.task.CheckUpdateTask;
import jp.zalvefen.android.studyenglishwithcomicbook.util.MyPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private AppRunner runner;
    private Application application;

    @Before
    public void setUp() {
        runner = new AppRunner();
        application = (Application) AppRunner.context();
    }

    /** Starts the app again with the update server answering the status and body. */
    private Intent startWithUpdateServer(int status, String body) throws Exception {
        // Port 0 lets the system pick a free port, read back for the URL; the handler answers
        // every request with the given status and body.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/VERSION_CODE", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        String defaultUrl = System.getProperty(CheckUpdateTask.URL_PROPERTY);
        try {
            System.setProperty(CheckUpdateTask.URL_PROPERTY, "http://localhost:" + server.getAddress().getPort() + "/VERSION_CODE");
            // The property must still hold the local URL while settle runs the check, so it is
            // restored only afterwards.
            application.onCreate();
            runner.settle();
        } finally {
            System.setProperty(CheckUpdateTask.URL_PROPERTY, defaultUrl);
            server.stop(0);
        }
        return shadowOf(application).getNextStartedActivity();
    }

    @Test
    public void aHigherVersionOnTheServerOpensTheEncourageUpdateScreen() throws Exception {
        // The trailing newline is accepted, and 3 is above the installed version, so the update
        // screen starts.
        Intent intent = startWithUpdateServer(200, "3\n");
        assertEquals(EncourageUpdateActivity.class.getName(), intent.getComponent().getClassName());

        EncourageUpdateActivity screen = Robolectric.buildActivity(EncourageUpdateActivity.class, intent).setup().get();
        // The store button starts the market link for this package but leaves the screen open;
        // cancel finishes it.
        screen.findViewById(R.id.launch_android_market_button).performClick();
        Intent store = shadowOf(application).getNextStartedActivity();
        assertEquals("market://details?id=" + application.getPackageName(), store.getDataString());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.cancel_button).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anEqualVersionOpensNothingAndAnHttpErrorIsAPlainFailure() throws Exception {
        // A body equal to the installed version starts nothing and logs that the version is
        // latest.
        assertNull(startWithUpdateServer(200, "2"));
        assertTrue(logged("Current version is latest"));

        // A 500 status ends in the plain failure message, with no screen started.
        assertNull(startWithUpdateServer(500, "error"));
        assertTrue(logged("Failed to check update"));

        // Cleared so the earlier failure message cannot satisfy the next assertion.
        ShadowLog.clear();
        assertNull(startWithUpdateServer(200, "version 3"));
        assertTrue(logged("Failed to check update"));
    }

    /**
     * Matches whole messages under the MyApplication tag only.
     */
    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("MyApplication").stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void eachStartSetsTheReminderAWeekAheadUntilItIsDisabled() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));
        // The alarm was set when the application was created for this test; getNextScheduledAlarm
        // also takes it off the queue, which the final peek relies on.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The 60000 ms tolerance allows for time passing between scheduling and this check.
        assertEquals(System.currentTimeMillis() + Constants.REMINDER_INTERVAL, alarm.getTriggerAtMs(), 60_000);
        Intent remind = shadowOf(alarm.operation).getSavedIntent();
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        assertEquals(ReminderService.ACTION_REMIND, remind.getAction());

        Robolectric.buildService(ReminderService.class, remind).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        String message = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // The text is one of the encourage_open_app_messages strings, not a fixed one.
        assertTrue(message, Arrays.asList(application.getResources().getStringArray(R.array.encourage_open_app_messages)).contains(message));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BookshelfActivity.class.getName(), tap.getComponent().getClassName());
        // Tapping the notification opens the shelf with the category marking a reminder launch.
        assertTrue(tap.hasCategory(BookshelfActivity.CATEGORY_LAUNCH_BY_REMINDER));

        Robolectric.buildService(ReminderService.class, ReminderService.createIntent(application, ReminderService.ACTION_DISABLE_REMINDER))
                .create().startCommand(0, 2);
        assertFalse(MyPreferenceManager.isEnabledToRemindLaunchApp(application));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // With reminding disabled, another start schedules no alarm.
        application.onCreate();
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
