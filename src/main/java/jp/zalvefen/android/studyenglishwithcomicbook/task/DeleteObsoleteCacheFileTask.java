/*
 * Trims the cached image directory on a background thread. It sorts the cached files from least to
 * most recently modified, then deletes from the oldest until the running size total fits the
 * limit.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.Comparator;

import jp.zalvefen.android.studyenglishwithcomicbook.util.ArrayUtils;
import jp.zalvefen.android.studyenglishwithcomicbook.util.Environment;
import jp.zalvefen.android.studyenglishwithcomicbook.util.IOUtil;

public class DeleteObsoleteCacheFileTask extends AsyncTask<Void, Void, Void> {
	private static final String LOG_TAG = DeleteObsoleteCacheFileTask.class.getSimpleName();

	private Context mContext;

	public DeleteObsoleteCacheFileTask(Context context) {
		mContext = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		String cachedImageDirectoryPath = Environment.getCachedImageDirectoryPath(mContext);
		deleteObsoleteFiles(cachedImageDirectoryPath);
		return null;
	}

	private void deleteObsoleteFiles(String cachedImageDirectoryPath) {
		File cachedImageDirectory = new File(cachedImageDirectoryPath);
		File[] cacheFiles = cachedImageDirectory.listFiles();

		// The comparator never returns 0, so files with equal timestamps keep no fixed relative
		// order.
		ArrayUtils.sort(cacheFiles, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				return lhs.lastModified() < rhs.lastModified() ? -1 : 1;
			}
		});

		// The size is measured once and then lowered by each file's length before its delete. It
		// is lowered even when the delete fails. Example: a 25 MiB total, an oldest file of 3 MiB
		// and a next file of 4 MiB. The first step leaves 22, still over the limit. The second
		// leaves 18, so the loop stops at the third file.
		long cacheSize = IOUtil.calculateDirectoryLength(cachedImageDirectory);
		for (File cacheFile : cacheFiles) {
			// Deletion stops as soon as the running total is at or below the 20 MiB limit.
			if (cacheSize <= Environment.MAX_CACHE_DIRECTORY_LENGTH) {
				break;
			}

			cacheSize -= cacheFile.length();

			boolean result = cacheFile.delete();
			if (!result) {
				Log.w(LOG_TAG, "Failed to delete cached image file, file path=" + cacheFile.getPath());
			}
		}
	}
}
