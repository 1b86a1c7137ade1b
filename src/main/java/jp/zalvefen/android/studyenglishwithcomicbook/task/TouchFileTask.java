/*
 * Updates a file through IOUtil.touch on a background thread; it takes the file path as its only
 * parameter.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.task;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import jp.zalvefen.android.studyenglishwithcomicbook.util.IOUtil;

public class TouchFileTask extends AsyncTask<String, Void, Void> {
	private static final String LOG_TAG = TouchFileTask.class.getSimpleName();

	@Override
	protected Void doInBackground(String... params) {
		String filePath = params[0];
		try {
			IOUtil.touch(filePath);
		} catch (IOException e) {
			Log.e(LOG_TAG, "Failed to touch the file, file path=" + filePath);
			// The path is logged first, then the failure is rethrown unchecked, so it ends the
			// background work loudly rather than silently.
			throw new RuntimeException(e);
		}

		return null;
	}
}
