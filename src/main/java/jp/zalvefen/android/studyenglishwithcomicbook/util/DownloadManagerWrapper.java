/*
 * Asks the system DownloadManager for the status of the most recently modified download whose URI
 * equals a given URL. When the query returns a null cursor, the method calls itself again. Retries
 * are counted by a counter held on the instance and shared across calls. Once that counter reports
 * nothing left, an analytics event is sent and FailedToExecuteQueryException is thrown. A
 * successful query also sends an event that carries the remaining count.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.util;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;

import jp.zalvefen.android.studyenglishwithcomicbook.MyApplication;

public class DownloadManagerWrapper {

	private Context mContext;

	/**
	 * Created with 10 and only ever decreased in this class, so null cursors from earlier calls on
	 * the same instance count against later calls.
	 */
	private RetryCounter mRetryCounter = new RetryCounter(10);

	public DownloadManagerWrapper(Context context) {
		mContext = context;
	}

	/**
	 * Returns a DownloadManager COLUMN_STATUS value, or null when no row matches the URL.
	 */
	public Integer getDownloadStatusByUrl(String url) throws FailedToExecuteQueryException {
		if (TextUtils.isEmpty(url)) {
			throw new IllegalArgumentException("Url is must not be null or empty.");
		}

		DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = null;
		try {
			Integer downloadStatus = null;
			long downloadFileTimestamp = Long.MIN_VALUE;
			// An empty Query has no filter, so every download the manager knows of comes back and
			// is matched by URL in the loop below.
			cursor = manager.query(new DownloadManager.Query());

			if (cursor == null) {
				mRetryCounter.decreaseRetryCount();
				if (!mRetryCounter.remainRetryCount()) {
					Logger.d("Error, Failed to fetch download status from download manager");

					MyApplication.get(mContext).getTracker().send(
							new HitBuilders.EventBuilder().setCategory("Error").setAction("DownloadManager").setLabel("Error").build());

					throw new FailedToExecuteQueryException("Download Manager returns cursor that is null");
				}

				Logger.d("Retry, retry count=" + mRetryCounter.getRetryCount());
				Crashlytics.log("Retry, retry count=" + mRetryCounter.getRetryCount());

				// The retry is immediate, with no delay; the cursor in this frame is null, so the
				// finally block has nothing to close.
				return getDownloadStatusByUrl(url);

			} else {
				Logger.d("Fetch download status from download manager, remain retry count, count="
						+ mRetryCounter.getRetryCount());
				MyApplication.get(mContext).getTracker().send(new HitBuilders.EventBuilder().setCategory("Error")
						.setAction("DownloadManager").setLabel("Remain retry count=" + mRetryCounter.getRetryCount()).build());
			}

			while (cursor.moveToNext()) {
				String urlString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
				if (url.equals(urlString)) {
					long timestamp = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP));

					// Keeps the row with the latest last-modified time. For example, if a URL was
					// downloaded at times 100 and 250, the status of the 250 row wins. Because the
					// comparison is strict, the first of two equal timestamps is kept. Starting
					// from Long.MIN_VALUE lets any first match win.
					if (downloadFileTimestamp < timestamp) {
						downloadFileTimestamp = timestamp;

						downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
					}
				}
			}

			return downloadStatus;

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static class FailedToExecuteQueryException extends Exception {
		public FailedToExecuteQueryException(String message) {
			super(message);
		}
	}
}
