package jp.zalvefen.android.studyenglishwithcomicbook.task;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import jp.zalvefen.android.studyenglishwithcomicbook.util.IOUtil;
import jp.zalvefen.android.studyenglishwithcomicbook.util.Util;

/**
 * Result arrays start with a result code; only RESULT_OK carries a second element, the version
 * code read from the server.
 */
public class CheckUpdateTask extends AsyncTask<Void, Void, Integer[]> {
	private static final int RESULT_OK = 0;
	private static final int RESULT_FAILED_TO_DOWNLOAD = 1;
	private static final int RESULT_FAILED_TO_DOWNLOAD_BECAUSE_OF_NETWORK = 2;

	private int mAppVersionCode;
	private Callback mCallback;

	private static final String URL =
		"https://app-updates.example/home/VERSION_CODE?attredirects=0&d=1";

	/**
	 * A system property of this name replaces URL, so that a run can point the check elsewhere.
	 */
	public static final String URL_PROPERTY = "jp.zalvefen.android.studyenglishwithcomicbook.update_url";

	public interface Callback {
		void onFailedToCheckUpdate();
		void onFailedToCheckUpdateBecauseOfNetwork();
		void onNeedUpdate();
		void onUpToDate();
	}

	public CheckUpdateTask(Context context, Callback callback) {
		// The callback is required because onPostExecute calls it without a null check.
		if (callback == null) {
			throw new IllegalArgumentException("Callback is null");
		}
		mCallback = callback;
		mAppVersionCode = Util.getVersionCode(context);
	}

	@Override
	protected Integer[] doInBackground(Void... params) {
		try {
			byte[] downloadedBytes = IOUtil.download(System.getProperty(URL_PROPERTY, URL), null);
			String downloadedString = new String(downloadedBytes, "utf-8");
			// The response body is a decimal version code, for example "42", with or without a
			// trailing newline.
			int currentVersionCode = Integer.parseInt(downloadedString.trim());
			return new Integer[] {RESULT_OK, currentVersionCode};
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		} catch (UnknownHostException e) {
			return new Integer[] {RESULT_FAILED_TO_DOWNLOAD_BECAUSE_OF_NETWORK};
		} catch (IOException | NumberFormatException e) {
			// Any other failure, such as an HTTP error status or a body that is not a version
			// code, is a plain failure to download.
			return new Integer[] {RESULT_FAILED_TO_DOWNLOAD};
		}
	}

	@Override
	protected void onPostExecute(Integer[] result) {
		Integer resultCode = result[0];
		switch (resultCode) {
		case RESULT_OK:
			int currentVersionCode = result[1];
			// An update is needed only when the server's code is strictly greater; an equal or
			// lower code counts as up to date.
			if (mAppVersionCode < currentVersionCode) {
				mCallback.onNeedUpdate();
			} else {
				mCallback.onUpToDate();
			}
			break;

		case RESULT_FAILED_TO_DOWNLOAD:
			mCallback.onFailedToCheckUpdate();
			break;

		case RESULT_FAILED_TO_DOWNLOAD_BECAUSE_OF_NETWORK:
			mCallback.onFailedToCheckUpdateBecauseOfNetwork();
			break;

		default:
			throw new RuntimeException("Unknown result code, result code=" + resultCode);
		}
	}
}
