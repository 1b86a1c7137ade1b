/*
 * Main bookshelf screen. It loads the book list in the background into BookshelfFragment, and on a
 * book tap it either opens ViewerActivity or offers to download the book's zip through the system
 * DownloadManager. Whether a book is ready depends on two things: whether its zip file exists, and
 * the status DownloadManager reports for its URL. A receiver, active only between onResume and
 * onPause, refreshes the shelf when a download completes. Every dialog is a ConfirmDialogFragment
 * whose integer id routes the answer in the Callback methods. The version code saved in
 * preferences decides between a first-launch introduction offer and the update log after an
 * upgrade.
 */
package jp.zalvefen.android.studyenglishwithcomicbook;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.uphyca.galette.GAlette;
import com.uphyca.galette.SendAppView;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import jp.zalvefen.android.studyenglishwithcomicbook.dialog.ConfirmDialogFragment;
import jp.zalvefen.android.studyenglishwithcomicbook.entity.Book;
import jp.zalvefen.android.studyenglishwithcomicbook.menu.AboutMenuFragment;
import jp.zalvefen.android.studyenglishwithcomicbook.task.DeleteObsoleteCacheFileTask;
import jp.zalvefen.android.studyenglishwithcomicbook.task.LoadBooksTask;
import jp.zalvefen.android.studyenglishwithcomicbook.util.CollectionUtils;
import jp.zalvefen.android.studyenglishwithcomicbook.util.DownloadManagerWrapper;
import jp.zalvefen.android.studyenglishwithcomicbook.util.IOUtil;
import jp.zalvefen.android.studyenglishwithcomicbook.util.IntroductionManager;
import jp.zalvefen.android.studyenglishwithcomicbook.util.Mixpanel;
import jp.zalvefen.android.studyenglishwithcomicbook.util.MyPreferenceManager;
import jp.zalvefen.android.studyenglishwithcomicbook.util.Util;

import org.codechimp.apprater.AppRater;
import org.json.JSONException;
import org.json.JSONObject;

@GAlette.Baked
public class BookshelfActivity extends BaseActivity implements BookshelfFragment.Callback, ConfirmDialogFragment.Callback {

    private static final String LOG_TAG = BookshelfActivity.class.getSimpleName();

    /**
     * Category a reminder puts on its launch intent; sendLaunchEvent looks for it to label the
     * launch.
     */
    public static final String CATEGORY_LAUNCH_BY_REMINDER = "launch_by_reminder";

    public static Intent createIntent(Activity activity) {
        return new Intent(activity, BookshelfActivity.class);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because Android requires it when an activity is started
     * from a non-Activity context. The Activity overload above adds no flags.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, BookshelfActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Dialog ids come back through the ConfirmDialogFragment callbacks. Each id must be distinct
     * and listed in both button switches, or that switch throws.
     */
    private static final int DIALOG_CONFIRM_TO_DOWNLOAD = 0;

    private static final int DIALOG_FAILED_TO_DOWNLOAD = 1;

    private static final int DIALOG_SUGGEST_INTRODUCTION = 2;

    /**
     * Assigned in onCreate from the layout, before the receiver, onResume or a language change use
     * it.
     */
    private BookshelfFragment mBookShelfFragment;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are ignored. Any completed download triggers a refresh,
            // whichever book it belonged to.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                mBookShelfFragment.invalidate(getApplicationContext());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_shelf);

        // Runs once per creation, so each launch is counted once in both Mixpanel and Google
        // Analytics.
        sendLaunchEvent();

        AboutMenuFragment.setup(this);

        Locale locale = MyPreferenceManager.getLanguage(getApplicationContext());
        initTitle(locale);
        initBookshelfFragment();

        // App-rating launch counting happens only in release builds.
        if (Util.isReleaseBuild(getApplicationContext())) {
            AppRater.app_launched(this);
        }

        // On a first launch the introduction offer replaces the update log. The introduction check
        // also saves the current version code, so the update log would not open on that launch
        // anyway.
        boolean launchedIntroductionActivity = suggestIntroductionIfInstalled();
        if (!launchedIntroductionActivity) {
            launchUpdateLogActivityIfUpdated();
        }
    }

    private void sendLaunchEvent() {
        Intent activityIntent = getIntent();
        Set<String> categories;
        if (activityIntent == null) {
            categories = new HashSet<String>();
        } else {
            // Intent.getCategories returns null when the intent has no categories, so categories
            // can still be null here. Only a missing intent becomes an empty set.
            categories = activityIntent.getCategories();
        }

        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory("Reminder")
                .setAction("Launch");
        // The label and the Mixpanel event name separate reminder launches from ordinary launches.
        if (CollectionUtils.contains(categories, CATEGORY_LAUNCH_BY_REMINDER)) {
            eventBuilder.setLabel(CATEGORY_LAUNCH_BY_REMINDER);
            Mixpanel.get().track("Launch By Reminder", null);
        } else {
            eventBuilder.setLabel(Intent.CATEGORY_DEFAULT);
            Mixpanel.get().track("Launch By Launcher", null);
        }
        MyApplication application = (MyApplication) getApplication();
        final Tracker tracker = application.getByName(null);
        tracker.send(eventBuilder.build());
    }

    @Override
    @SendAppView(screenName = "Bookshelf Screen")
    protected void onResume() {
        super.onResume();
        Mixpanel.get().track("Open Bookshelf Screen", null);

        Locale locale = MyPreferenceManager.getLanguage(getApplicationContext());
        initTitle(locale);

        // Refreshing on every resume catches changes made while the receiver was unregistered,
        // such as a download that finished while the activity was paused.
        mBookShelfFragment.invalidate(getApplicationContext());

        // A new task object is made on each resume, because an AsyncTask instance can be executed
        // only once.
        DeleteObsoleteCacheFileTask task = new DeleteObsoleteCacheFileTask(getApplicationContext());
        task.execute();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered here and unregistered in onPause, so the pair stays balanced and broadcasts
        // are handled only while the screen is in front.
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(mReceiver);
    }

    private void initTitle(Locale locale) {
        getSupportActionBar().setTitle(getString(locale, R.string.book_shelf));
    }

    private void initBookshelfFragment() {
        mBookShelfFragment = (BookshelfFragment) getSupportFragmentManager().findFragmentById(R.id.bookshelf_fragment);

        // The list loads off the main thread. On success the callback hands the books to the
        // fragment, redraws it, then restores the scroll position. On failure only a toast is
        // shown.
        LoadBooksTask task = new LoadBooksTask(getApplicationContext(), new LoadBooksTask.Callback() {
            @Override
            public void onFinishToLoad(List<Book> books) {
                mBookShelfFragment.setBooks(books);
                mBookShelfFragment.invalidate(getApplicationContext());
                mBookShelfFragment.restoreScrollPosition();
            }

            @Override
            public void onFailedToLoad() {
                Toast.makeText(getApplicationContext(), R.string.failed_to_load_books, Toast.LENGTH_SHORT).show();
            }
        });

        task.execute();
    }

    private boolean suggestIntroductionIfInstalled() {
        int savedVersionCode = MyPreferenceManager.getApplicationVersionCode(getApplicationContext());
        // A saved code of 0 is treated as the first launch. Saving the current code right away
        // means the offer appears only once.
        if (savedVersionCode == 0) {
            int currentVersionCode = Util.getVersionCode(getApplicationContext());
            MyPreferenceManager.saveApplicationVersionCode(getApplicationContext(), currentVersionCode);

            // There is no tag, because a positive answer only starts the introduction and needs no
            // data.
            ConfirmDialogFragment fragment = ConfirmDialogFragment.obtain(
                    DIALOG_SUGGEST_INTRODUCTION,
                    R.string.welcome,
                    R.string.suggest_launch_introduction,
                    R.string.yes,
                    R.string.no,
                    null);
            fragment.show(getSupportFragmentManager(), ConfirmDialogFragment.class.getName());

            return true;
        }

        return false;
    }

    private boolean launchUpdateLogActivityIfUpdated() {
        int currentVersionCode = Util.getVersionCode(getApplicationContext());
        int savedVersionCode = MyPreferenceManager.getApplicationVersionCode(getApplicationContext());
        // Example: saved 12 and current 13 gives 12 < 13, so 13 is saved and the log opens; on the
        // next launch 13 equals 13 and nothing happens. A saved code of 0 never reaches here from
        // onCreate, because the introduction check handles it first.
        if (savedVersionCode < currentVersionCode) {
            MyPreferenceManager.saveApplicationVersionCode(getApplicationContext(), currentVersionCode);
            Intent intent = new Intent(BookshelfActivity.this, UpdateLogActivity.class);
            // Tells UpdateLogActivity it was opened because of an upgrade, unlike the plain launch
            // from the About screen.
            intent.putExtra(UpdateLogActivity.EXTRA_UPDATED_FLAG, true);
            startActivity(intent);

            return true;
        }
        return false;
    }

    @Override
    public void onClickedBook(Book book) {
        DownloadManagerWrapper downloadManager = new DownloadManagerWrapper(getApplicationContext());
        String url = book.getUrl();
        String zipFilePath = book.getZipFilePath(getApplicationContext());
        boolean foundDownloadFile = IOUtil.isFileExists(zipFilePath);
        // A zip on disk is not enough to open the book. The file may belong to a download still
        // running or one that failed, so the DownloadManager status for the URL decides.
        if (!foundDownloadFile) {
            requestDownloadCommic(book);
        } else {
            try {
                Integer downloadStatus = downloadManager.getDownloadStatusByUrl(url);
                // No status for the URL means DownloadManager has no record of it, and the
                // existing file is opened.
                if (downloadStatus == null) {
                    launchViewerActivity(book);
                } else {
                    switch (downloadStatus) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            launchViewerActivity(book);
                            break;
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                            Toast.makeText(getApplicationContext(), R.string.downloading, Toast.LENGTH_SHORT).show();
                            break;
                        case DownloadManager.STATUS_FAILED:
                            // The failed file is deleted before offering the download again, so
                            // the next request starts from an empty destination.
                            book.getZipFile(getApplicationContext()).delete();
                            requestDownloadCommic(book);
                            break;
                        default:
                            // An unrecognised status throws from the click handler.
                            throw new IllegalStateException("Unknown download status, status=" + downloadStatus);
                    }
                }
            } catch (DownloadManagerWrapper.FailedToExecuteQueryException e) {
                // A failed status query is only logged with the book's dump. The tap then has no
                // visible effect.
                Crashlytics.logException(new RuntimeException(book.dump(), e));
            }
        }
    }

    private void requestDownloadCommic(Book book) {
        // These use the single-argument getString, so the current resource configuration picks the
        // language, not the stored preference.
        String title = getString(R.string.confirm);
        String message = getString(R.string.confirm_download);
        String positiveButton = getString(R.string.ok);
        String negativeButton = getString(R.string.cancel);

        // The book rides along as the Parcelable tag and comes back in onPositiveButtonClick.
        ConfirmDialogFragment fragment = ConfirmDialogFragment.obtain(
                DIALOG_CONFIRM_TO_DOWNLOAD, title, message, positiveButton, negativeButton, book);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        tx.add(fragment, ConfirmDialogFragment.class.getName());
        tx.commit();
    }

    @Override
    public void onPositiveButtonClick(int dialogId, Parcelable tag) {
        switch (dialogId) {
            case DIALOG_CONFIRM_TO_DOWNLOAD:
                // The cast depends on requestDownloadCommic being the only place that creates this
                // dialog id, always with a Book tag.
                Book book = (Book) tag;
                performDownloadCommic(book);
                break;
            case DIALOG_FAILED_TO_DOWNLOAD:
                break;
            case DIALOG_SUGGEST_INTRODUCTION:
                IntroductionManager.requestLaunchIntroduction(this);
                break;
            default:
                throw new RuntimeException("Unknown dialog id, dialog id=" + dialogId);
        }
    }

    @Override
    public void onNegativeButtonClick(int dialogId, Parcelable tag) {
        switch (dialogId) {
            case DIALOG_CONFIRM_TO_DOWNLOAD:
                Toast.makeText(getApplicationContext(), R.string.cancelled_download, Toast.LENGTH_SHORT).show();
                break;
            case DIALOG_FAILED_TO_DOWNLOAD:
            case DIALOG_SUGGEST_INTRODUCTION:
                break;
            default:
                throw new RuntimeException("Unknown dialog id, dialog id=" + dialogId);
        }
    }

    /**
     * If building the properties fails, the event is still tracked without them, so every download
     * is counted.
     */
    private void performDownloadCommic(Book book) {
        try {
            JSONObject json = new JSONObject();
            json.put("file_name", book.getFileName());
            Mixpanel.get().track("Download a comic book", json);
        } catch (JSONException e) {
            Mixpanel.get().track("Download a comic book", null);
        }

        Locale locale = MyPreferenceManager.getLanguage(getApplicationContext());
        // The download notification shows the title in the app's chosen language.
        String title = book.getTitle(locale);
        Uri downloadUri = Uri.parse(book.getUrl());
        // The destination is the same zip file whose existence onClickedBook checks.
        Uri destinationUri = Uri.fromFile(book.getZipFile(getApplicationContext()));
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        request.setDestinationUri(destinationUri);
        request.setTitle(title);
        request.setShowRunningNotification(true);
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned download id is not kept. Completion is detected by the broadcast receiver,
        // and status is later looked up by the book's URL.
        downloadManager.enqueue(request);
        Toast.makeText(getApplicationContext(), R.string.started_to_download, Toast.LENGTH_SHORT).show();
    }

    private void launchViewerActivity(Book book) {
        Intent intent = new Intent(BookshelfActivity.this, ViewerActivity.class);
        intent.putExtra(ViewerActivity.EXTRA_BOOK, book);
        startActivity(intent);
    }

    /**
     * Only the title and the shelf contents depend on the language, so only these two are redrawn.
     */
    @Override
    protected void onRequestChangeLanguage(Locale locale) {
        initTitle(locale);
        mBookShelfFragment.invalidate(getApplicationContext());
    }
}
