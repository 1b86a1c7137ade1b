/*
 * Reads a whole asset into memory as UTF-8 text on a background thread. It passes that text to the
 * callback on the main thread. If reading fails, the error is logged and the callback receives
 * null.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.task;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.zalvefen.android.studyenglishwithcomicbook.util.IOUtil;

public class ReadAssetFileTask extends AsyncTask<String, Void, String> {
	/**
	 * 4 KiB is only the starting capacity; the byte buffer grows as larger assets are read.
	 */
	private static final int INITIAL_BUFFER_SIZE = 1024 * 4;
	private static final int BUFFER_SIZE = 1024;

	private static final String CHARSET_NAME = "utf-8";
	public static final String LOG_TAG = ReadAssetFileTask.class.getSimpleName();

	private Context mContext;
	private Callback mCallback;

	public interface Callback {
		void onFinishToReadFile(String text);
	}

	public ReadAssetFileTask(Context context, Callback callback) {
		mContext = context;
		mCallback = callback;
	}

	@Override
	protected String doInBackground(String... params) {
		String fileName = params[0];
		AssetManager assets = mContext.getAssets();

		// This stays null unless every byte was read and decoded, so callers must handle a null
		// text.
		String text = null;

		InputStream inputStream = null;
		try {
			inputStream = assets.open(fileName);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream(INITIAL_BUFFER_SIZE);

			IOUtil.save(inputStream, outputStream, BUFFER_SIZE);
			// Decoding happens only after all bytes are collected, so no multi-byte UTF-8
			// character is split across a 1024-byte chunk.
			text = new String(outputStream.toByteArray(), CHARSET_NAME);

		} catch (IOException e) {
			Log.e(LOG_TAG, "IOException", e);
		} finally {
			IOUtil.forceClose(inputStream);
		}

		return text;
	}

	@Override
	protected void onPostExecute(String result) {
		mCallback.onFinishToReadFile(result);
	}
}
