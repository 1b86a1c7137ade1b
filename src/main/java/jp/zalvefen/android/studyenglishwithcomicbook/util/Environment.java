/*
 * Decides where downloaded book zip files and cached page images live, and builds the names and
 * paths of cached images. Zip files go to app-specific external storage when it is mounted, and
 * otherwise to internal files. Images always go to the app cache directory.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class Environment {
	public static final String TEMP_FILE_POSTFIX = ".temp";
	/**
	 * 20971520 bytes is 20 × 1024 × 1024.
	 */
	public static final long MAX_CACHE_DIRECTORY_LENGTH = 20971520; // byte

	public static String getZipFileDirectoryPath(Context context) {
		return getZipFileDirectory(context).getPath();
	}

	public static File getZipFileDirectory(Context context) {
		File directory = null;
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			// getExternalFilesDir can still return null when storage is unavailable, which the
			// null check below covers.
			directory = context.getExternalFilesDir(null);
		}

		if (directory == null) {
			directory = context.getFilesDir();
		}

		return directory;
	}

	public static String getCachedImageDirectoryPath(Context context) {
		return context.getCacheDir().getPath();
	}

	public static String getCachedImageFileName(String bookFileName, int episode, Locale language, int page) {
		// episode is not part of the name. Book file name "Comic_01", Locale.ENGLISH and page 7
		// give "comic_01_en_007.jpg".
		String fileName = String.format("%s_%s_%03d.jpg", bookFileName, language.toString(), page);
		// The whole name is lowercased, locale part included; for example, Locale.US gives
		// "en_us".
		return fileName.toLowerCase();
	}

	public static String getCachedImageFilePath(Context context, String bookFileName, int episode, Locale language, int page) {
		return getCachedImageDirectoryPath(context) + "/" + getCachedImageFileName(bookFileName, episode, language, page);
	}

	public static String getCachedImageFilePath(Context context, String fileName) {
		return getCachedImageDirectoryPath(context) + "/" + fileName;
	}

	public static int getCountOfBooks(Context context) {
		// Counts every entry in the zip directory, files and subdirectories alike, as one book.
		return getZipFileDirectory(context).list().length;
	}
}
