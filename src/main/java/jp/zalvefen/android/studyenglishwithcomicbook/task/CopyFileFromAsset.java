/*
 * Copies one asset to a file path on a background thread, then tells the callback on the main
 * thread whether the copy worked. The caller passes the asset name and the destination path, in
 * that order, to execute.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.task;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.zalvefen.android.studyenglishwithcomicbook.util.IOUtil;

public class CopyFileFromAsset extends AsyncTask<String, Void, Integer> {
	private static final int RESULT_SUCCESS_TO_COPY_FILE = 0;
	private static final int RESULT_FAILED_TO_COPY_FILE = 1;

	public interface Callback {
		void onSuccessToCopyFile();
		void onFailedToCopyFile();
	}

	private Context mContext;
	private Callback mCallback;

	public CopyFileFromAsset(Context context, Callback callback) {
		mContext = context;
		mCallback = callback;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Both params are required; fewer than two arguments fail with an index error before any
		// stream is opened.
		String assetFileName = params[0];
		String destinationPath = params[1];

		InputStream input = null;
		OutputStream output = null;
		try {
			input = mContext.getAssets().open(assetFileName);

			output = new FileOutputStream(new File(destinationPath));

			// Bytes move in 1024-byte chunks, so the whole asset is never held in memory at once.
			IOUtil.save(input, output, 1024);

			return RESULT_SUCCESS_TO_COPY_FILE;
		} catch (IOException e) {
			return RESULT_FAILED_TO_COPY_FILE;
		} finally {
			// Both streams are closed on success and on failure, including when the output stream
			// was never created.
			IOUtil.forceClose(input);
			IOUtil.forceClose(output);
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		switch (result) {
		case RESULT_SUCCESS_TO_COPY_FILE:
			mCallback.onSuccessToCopyFile();
			break;

		case RESULT_FAILED_TO_COPY_FILE:
			mCallback.onFailedToCopyFile();
			break;

		default:
			throw new RuntimeException("Unknown result code, result code=" + result);
		}
	}
}
