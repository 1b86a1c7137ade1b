/*
 * Loads the book list from a bundled JSON asset with Gson on a background thread. A null result
 * stands for failure and selects the failure callback on the main thread.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import jp.zalvefen.android.studyenglishwithcomicbook.entity.Book;
import jp.zalvefen.android.studyenglishwithcomicbook.util.IOUtil;

public class LoadBooksTask extends AsyncTask<Void, Void, List<Book>> {
	private static final String LOG_TAG = LoadBooksTask.class.getSimpleName();

	private static final String FILE_NAME = "books.json";

	private Context mContext;
	private Callback mCallback;

	public interface Callback {
		void onFailedToLoad();
		void onFinishToLoad(List<Book> books);
	}

	public LoadBooksTask(Context context, Callback callback) {
		mContext = context;
		mCallback = callback;
	}

	@Override
	protected List<Book> doInBackground(Void... params) {
		InputStreamReader inputStreamReader = null;
		try {
			// The reader is created here so the finally block can close it even when parsing
			// throws.
			inputStreamReader =
				new InputStreamReader(mContext.getAssets().open(FILE_NAME));

			Gson gson = new Gson();
			Book.Books books = gson.fromJson(inputStreamReader, Book.Books.class);
			// If the parsed wrapper holds no list, this returns null, and onPostExecute then
			// reports a failure to load.
			return books.getBooks();
		} catch (IOException e) {
			Log.e(LOG_TAG, "IOException", e);
			// Null is the only failure signal that onPostExecute checks.
			return null;
		} finally {
			IOUtil.forceClose(inputStreamReader);
		}
	}

	@Override
	protected void onPostExecute(List<Book> books) {
		if (books == null) {
			mCallback.onFailedToLoad();
		} else {
			mCallback.onFinishToLoad(books);
		}
	}

}
