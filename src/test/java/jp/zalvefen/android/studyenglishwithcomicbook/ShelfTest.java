/*
 * Covers the shelf's handling of the first book. It checks the download prompt and the request
 * that prompt enqueues. It checks how the zip on disk and the download's recorded status choose
 * between the viewer, a toast and a new prompt. It also checks cache trimming on launch and the
 * saved scroll position. The shadowed DownloadManager serves as the record of downloads, and each
 * test first saves the installed version code so that launching opens no update log.
 */
package jp.zalvefen.android.studyenglishwithcomicbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import jp.zalvefen.android.studyenglishwithcomicbook.entity.Book;
import jp.zalvefen.android.studyenglishwithcomicbook.util.Environment;
import jp.zalvefen.android.studyenglishwithcomicbook.util.MyPreferenceManager;
import jp.zalvefen.android.studyenglishwithcomicbook.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
    /**
     * The address the first book's download request must carry.
     */
    private static final String FIRST_BOOK_URL = "https://comics.example/books/comic_01_01.zip";

    private AppRunner runner;

    @Before
    public void notFirstLaunch() {
        runner = new AppRunner();
        MyPreferenceManager.saveApplicationVersionCode(AppRunner.context(), Util.getVersionCode(AppRunner.context()));
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) AppRunner.context().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /**
     * Reads the first row of an unfiltered query, failing if there is none, and looks its request
     * up by that download id; each test enqueues at most one.
     */
    private DownloadManager.Request onlyRequest() {
        DownloadManager manager = (DownloadManager) AppRunner.context().getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query());
        assertTrue(cursor.moveToFirst());
        return downloads().getRequest(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
    }

    /** Taps the first book's row and answers the download dialog, if one opens. */
    private Intent tapFirstBook(BookshelfActivity shelf, Integer button) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        AppRunner.clickRow(shelf, 0);
        runner.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (button == null) {
            assertTrue(dialog == before || !dialog.isShowing());
        } else {
            assertTrue(dialog != before && dialog.isShowing());
            assertEquals("Download this comic book?", shadowOf(dialog).getMessage().toString());
            dialog.getButton(button).performClick();
            runner.settle();
        }
        return shadowOf(shelf).getNextStartedActivity();
    }

    private String firstRowStatus(BookshelfActivity shelf) {
        // Relies on the first row's status being the third visible text under the shelf, in layout
        // order.
        return AppRunner.texts(shelf.findViewById(R.id.bookshelf_fragment)).get(2);
    }

    @Test
    public void downloadAsksFirstThenEnqueuesToTheZipPathOrCancels() throws Exception {
        BookshelfActivity shelf = (BookshelfActivity) runner.launch().get();

        tapFirstBook(shelf, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, downloads().getRequestCount());
        assertEquals("Download cancelled.", ShadowToast.getTextOfLatestToast());

        // Switching the language between the two taps shows that the request's title follows the
        // language saved when it is enqueued, here Japanese.
        MyPreferenceManager.toggleLanguage(shelf);
        tapFirstBook(shelf, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, downloads().getRequestCount());
        DownloadManager.Request request = onlyRequest();
        assertEquals(Uri.parse(FIRST_BOOK_URL), shadowOf(request).getUri());
        // The destination is the book's file name plus .zip, in the zip directory where putBookZip
        // also writes.
        assertEquals(Uri.fromFile(new File(Environment.getZipFileDirectory(shelf), "comic_01_01.zip")), shadowOf(request).getDestination());
        assertEquals("はじめての英会話", shadowOf(request).getTitle().toString());
        assertEquals("Started to download.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBookWhoseZipIsThereOpensUnlessItsDownloadIsUnderwayOrFailed() throws Exception {
        BookshelfActivity shelf = (BookshelfActivity) runner.launch().get();
        tapFirstBook(shelf, DialogInterface.BUTTON_POSITIVE);
        DownloadManager.Request request = onlyRequest();
        // The zip is written only after enqueueing, as a finished download would leave it.
        File zip = AppRunner.putBookZip("comic_01_01", 3, "comic0101");

        // The shelf redraws when a download completes.
        assertEquals("Not downloaded yet", firstRowStatus(shelf));
        shelf.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        runner.settle();
        assertEquals("Downloaded", firstRowStatus(shelf));

        // While the record says running, pending or paused, a tap only toasts, even with the zip
        // present.
        for (int status : new int[] {DownloadManager.STATUS_RUNNING, DownloadManager.STATUS_PENDING, DownloadManager.STATUS_PAUSED}) {
            shadowOf(request).setStatus(status);
            assertNull(tapFirstBook(shelf, null));
            assertEquals("Downloading…", ShadowToast.getTextOfLatestToast());
        }

        // Once the record says successful, the zip opens in the viewer under the book's file name.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Intent viewer = tapFirstBook(shelf, null);
        assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("comic_01_01", ((Book) viewer.getParcelableExtra(ViewerActivity.EXTRA_BOOK)).getFileName());

        // After a failed record, the tap prompts to download again, and once the prompt is
        // declined the zip is gone.
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        assertNull(tapFirstBook(shelf, DialogInterface.BUTTON_NEGATIVE));
        assertFalse(zip.exists());
    }

    @Test
    public void aZipWithNoDownloadRecordOpens() throws Exception {
        // With the zip placed before launch and no download record, the row reads Downloaded and a
        // tap opens the viewer without a prompt.
        AppRunner.putBookZip("comic_01_01", 3, "comic0101");
        BookshelfActivity shelf = (BookshelfActivity) runner.launch().get();
        assertEquals("Downloaded", firstRowStatus(shelf));
        assertEquals(ViewerActivity.class.getName(), tapFirstBook(shelf, null).getComponent().getClassName());
    }

    @Test
    public void resumingTheShelfTrimsTheCacheOldestFirstToTwentyMegabytes() throws Exception {
        // Worked numbers: three 8 MiB files make 24 MiB, over 20 MiB; dropping the oldest leaves
        // 16 MiB, so exactly one file goes.
        File cache = AppRunner.context().getCacheDir();
        String[] names = {"old.jpg", "middle.jpg", "new.jpg"};
        for (int i = 0; i < names.length; i++) {
            try (RandomAccessFile file = new RandomAccessFile(new File(cache, names[i]), "rw")) {
                file.setLength(8 * 1024 * 1024);
            }
            // Modification times of 1000, 2000 and 3000 seconds after the epoch give the age order
            // old, middle, new.
            new File(cache, names[i]).setLastModified(1_000_000L * (i + 1));
        }

        runner.launch();

        assertFalse(new File(cache, "old.jpg").exists());
        assertTrue(new File(cache, "middle.jpg").exists());
        assertTrue(new File(cache, "new.jpg").exists());
    }

    @Test
    @Config(qualifiers = "h150dp")
    public void scrollPositionIsSavedOnPauseAndRestoredOnceTheBooksLoad() throws Exception {
        // The 150dp height set in the config keeps the screen short, so the list can scroll to row
        // 2.
        ActivityController<?> controller = runner.launch();
        ListView list = AppRunner.shelfList(controller.get());
        // Puts row 2 at the top, 20 px further up; idling lets layout run, and the real child top
        // is read instead of assuming -20.
        list.setSelectionFromTop(2, -20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int top = list.getChildAt(0).getTop();
        // Pausing saves both the first visible position and its top's pixel offset.
        controller.pause();
        assertEquals(2, MyPreferenceManager.getBookshelfScrollPosition(AppRunner.context()));
        assertEquals(top, MyPreferenceManager.getBookshelfScrollY(AppRunner.context()));

        ListView restored = AppRunner.shelfList(runner.launch().get());
        // A new launch restores both once its books load, so row 2 is first again at the same
        // offset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, restored.getFirstVisiblePosition());
        assertEquals(top, restored.getChildAt(0).getTop());
    }
}
