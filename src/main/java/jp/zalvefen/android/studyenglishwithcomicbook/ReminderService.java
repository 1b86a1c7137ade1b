/*
 * A short-lived started service that handles two intent actions. REMIND posts a notification
 * urging the user to open the app, and DISABLE_REMINDER saves a preference that turns such
 * reminders off. Callers build the intent with createIntent. onStartCommand first clears any
 * existing reminder notification, then runs the action, then stops itself. Tapping the
 * notification opens the bookshelf with a reminder category so that launch can be told apart, and
 * each send is tracked in Mixpanel and tagged with a SendEvent annotation.
 */
package jp.zalvefen.android.studyenglishwithcomicbook;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.uphyca.galette.GAlette;
import com.uphyca.galette.SendEvent;

import jp.zalvefen.android.studyenglishwithcomicbook.util.ArrayUtils;
import jp.zalvefen.android.studyenglishwithcomicbook.util.Logger;
import jp.zalvefen.android.studyenglishwithcomicbook.util.Mixpanel;
import jp.zalvefen.android.studyenglishwithcomicbook.util.MyPreferenceManager;

@GAlette.Baked
public class ReminderService extends Service {

    /**
     * アプリ起動を促す通知を表示
     */
    public static final String ACTION_REMIND = "jp.zalvefen.android.studyenglishwithcomicbook.REMIND";
    /**
     * アプリ起動を促す通知を表示するのを無効にする
     */
    public static final String ACTION_DISABLE_REMINDER = "jp.zalvefen.android.studyenglishwithcomicbook.DISABLE_REMINDER";
    /**
     * The same id is used to cancel, to notify and as the PendingIntent request code, so each
     * reminder replaces the previous one.
     */
    private static final int NOTIFICATION_ID = 0;

    /**
     * Builds an explicit intent for this service. The action should be one of the two constants,
     * because any other non-null action makes onStartCommand throw.
     */
    public static Intent createIntent(Context context, String action) {
        Intent intent = new Intent(context, ReminderService.class);
        intent.setAction(action);

        return intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Clearing first means both actions remove a reminder already on screen, and REMIND then
        // posts a fresh one.
        clearNotification();

        String action = intent.getAction();

        // A null action does nothing beyond clearing and stopping.
        if (action != null) {
            switch (action) {
                case ACTION_REMIND:
                    sendNotification();
                    break;
                case ACTION_DISABLE_REMINDER:
                    disableReminder();
                    break;
                default:
                    // This throws before stopSelf, so the call does not stop the service.
                    throw new IllegalArgumentException("Unknown action, action=" + action);
            }
        }

        // 終了
        stopSelf();

        // If the process is killed, the system does not recreate the service to redeliver the
        // intent.
        return START_NOT_STICKY;
    }

    private void clearNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }

    @SendEvent(action = "Remind", category = "Reminder", label = "Send Notification")
    private void sendNotification() {
        Logger.d("sendNotification");

        // Mixpanelに通知
        Mixpanel.get().track("Send reminder notification", null);

        Resources resources = getResources();

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext());

        // Notificationをタップした時の処理
        Intent intent = BookshelfActivity.createIntent(getApplicationContext());
        intent.addCategory(BookshelfActivity.CATEGORY_LAUNCH_BY_REMINDER); // リマインドからの起動だと区別できるようにカテゴリを渡す。
        // FLAG_UPDATE_CURRENT keeps an existing PendingIntent with this request code but replaces
        // its extras with this intent's.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);

        // 上部ステータスバーに表示するメッセージ
        String tickerMessage = resources.getString(R.string.app_name);
        notificationBuilder.setTicker(tickerMessage);

        // アイコン
        notificationBuilder.setSmallIcon(R.drawable.notification);

        // 他のメッセージ
        notificationBuilder.setContentTitle(resources.getString(R.string.app_name));
        // ランダムにメッセージを表示
        String[] messages = resources.getStringArray(R.array.encourage_open_app_messages);
        // A new message is drawn from the resource array on every send.
        String message = ArrayUtils.random(messages);
        notificationBuilder.setContentText(message);
        // BigTextStyle shows a long message in full when the notification is expanded.
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        notificationBuilder.setWhen(System.currentTimeMillis());

        // サウンド・バイブ・LEDの設定
        int defaults = NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS;
        notificationBuilder.setDefaults(defaults);

        // 消せるように
        notificationBuilder.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = notificationBuilder.build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * 以降、アプリ起動を促す通知をしない
     */
    private void disableReminder() {
        Logger.d("disableReminder");
        // Only stores the flag; no notification is posted here.
        MyPreferenceManager.saveEnabledToRemindLaunchApp(getApplicationContext(), false);
    }
}
