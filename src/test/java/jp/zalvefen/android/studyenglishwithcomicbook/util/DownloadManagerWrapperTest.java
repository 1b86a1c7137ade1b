/*
 * Tests DownloadManagerWrapper.getDownloadStatusByUrl against a fake DownloadManager, injected
 * through a ContextWrapper that returns it for DOWNLOAD_SERVICE. The fake returns a null cursor
 * for a set number of queries and the prepared records afterwards. The wrapper must retry null
 * cursors, give up with FailedToExecuteQueryException after ten, and report the status of the
 * newest record for the URL.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.MatrixCursor;

import jp.zalvefen.android.studyenglishwithcomicbook.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerWrapperTest {
    private static final String URL = "https://comics.example/books/comic_01_01.zip";

    /** A DownloadManager whose query gives null a number of times, then the records. */
    private static class Downloads extends DownloadManager {
        /**
         * How many leading queries return null; queries counts every call, so the tests can check
         * how many retries the wrapper made.
         */
        int nullCursors;
        int queries;
        /**
         * Rows carry the URI, last-modified time and status columns; the same cursor is returned
         * on every non-null query.
         */
        final MatrixCursor records = new MatrixCursor(new String[] {
                DownloadManager.COLUMN_URI, DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP, DownloadManager.COLUMN_STATUS});

        Downloads(Context context, int nullCursors) {
            super(context);
            this.nullCursors = nullCursors;
        }

        @Override
        public Cursor query(Query query) {
            queries++;
            return queries <= nullCursors ? null : records;
        }
    }

    private static DownloadManagerWrapper wrapperOf(final Downloads downloads) {
        return new DownloadManagerWrapper(new ContextWrapper(AppRunner.context()) {
            @Override
            public Object getSystemService(String name) {
                // Only the download service is replaced; every other service lookup passes through
                // to the real context.
                return Context.DOWNLOAD_SERVICE.equals(name) ? downloads : super.getSystemService(name);
            }
        });
    }

    @Test
    public void nullCursorsAreRetriedAndTheNewestRecordOfTheUrlWins() throws Exception {
        // Three null cursors, then records on the fourth query. Among this URL's rows (100 FAILED,
        // 300 SUCCESSFUL, 200 PAUSED) the newest is 300, which is not the last row, so the wrapper
        // must compare times. The other URL's row at 500 is newer but must be ignored.
        Downloads downloads = new Downloads(AppRunner.context(), 3);
        downloads.records.addRow(new Object[] {URL, 100L, DownloadManager.STATUS_FAILED});
        downloads.records.addRow(new Object[] {URL, 300L, DownloadManager.STATUS_SUCCESSFUL});
        downloads.records.addRow(new Object[] {"https://comics.example/books/other.zip", 500L, DownloadManager.STATUS_RUNNING});
        downloads.records.addRow(new Object[] {URL, 200L, DownloadManager.STATUS_PAUSED});

        assertEquals(Integer.valueOf(DownloadManager.STATUS_SUCCESSFUL), wrapperOf(downloads).getDownloadStatusByUrl(URL));
        assertEquals(4, downloads.queries);
    }

    @Test
    public void tenNullCursorsGiveUp() {
        // With MAX_VALUE every query returns null, so only the wrapper's limit of ten attempts
        // ends the loop.
        Downloads downloads = new Downloads(AppRunner.context(), Integer.MAX_VALUE);
        try {
            wrapperOf(downloads).getDownloadStatusByUrl(URL);
            fail();
        } catch (DownloadManagerWrapper.FailedToExecuteQueryException e) {
            assertEquals(10, downloads.queries);
        }
        // The cursor is never handed out here, so the test closes it itself.
        downloads.records.close();
    }
}
