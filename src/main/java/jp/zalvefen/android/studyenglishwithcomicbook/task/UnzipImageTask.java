/*
 * Extracts one named image from a password-protected zip into the cached image directory, and
 * hands its final path to the callback. Each extraction writes a temporary file and then renames
 * it to the image name. One static lock makes every instance run the cleanup, extract and rename
 * steps one task at a time.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.task;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import jp.hishidama.zip.ZipEntry;
import jp.hishidama.zip.ZipFile;
import jp.zalvefen.android.studyenglishwithcomicbook.util.Environment;
import jp.zalvefen.android.studyenglishwithcomicbook.util.IOUtil;

public class UnzipImageTask extends AsyncTask<String, Void, String> {
	public interface Callback {
		void onUnzippedImage(String imagePath);
	}

	protected static final String LOG_TAG = UnzipImageTask.class.getSimpleName();
	private static final String ENCODE = "utf-8";

	/**
	 * Static, so the lock is shared by all instances. Deleting temporary files in the shared
	 * directory therefore cannot overlap another task that is writing its own temporary file.
	 */
	private static final Object SYNC = new Object();

	private Context mContext;
	private Callback mCallback;

	public UnzipImageTask(Context context, Callback callback) {
		mContext = context;
		mCallback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		synchronized (SYNC) {
			// A task cancelled while it waited for the lock returns at once. AsyncTask calls
			// onCancelled instead of onPostExecute for cancelled tasks, so the callback is not
			// invoked.
			if (isCancelled()) {
				return null;
			}

			// Params must be the zip path, the password and the image entry name, in that order.
			String zipFilePath = params[0];
			String password = params[1];
			String imageFileName = params[2];

			String imageFileDirectoryPath = Environment.getCachedImageDirectoryPath(mContext);
			String imageFilePath = imageFileDirectoryPath + "/" + imageFileName;

			// Content goes to this temporary path first. The final image path appears only after
			// the rename, once the entry has been written.
			String temporaryFilePath = imageFilePath + Environment.TEMP_FILE_POSTFIX;

			// Leftover temporary files from earlier runs are removed before a new one is written.
			IOUtil.deleteTemporaryFiles(imageFileDirectoryPath);

			try {
				unzip(zipFilePath, password, imageFileName, temporaryFilePath);
			} catch (IOException e) {
				StringBuilder builder = new StringBuilder();
				builder.append("zipFilePath=").append(zipFilePath).append(", ");
				builder.append("imageFileName=").append(imageFileName).append(", ");
				builder.append("imageFileDirectoryPath=").append(imageFileDirectoryPath).append(", ");
				builder.append("imageFilePath=").append(imageFilePath).append(", ");
				builder.append("temporaryFilePath=").append(temporaryFilePath).append(", ");

				// The unchecked exception carries every path involved, so a failed extraction can
				// be traced from the crash message alone.
				throw new RuntimeException(builder.toString(), e);
			}

			try {
				IOUtil.renameFile(temporaryFilePath, imageFilePath);
			} catch (FileNotFoundException e) {
				throw new RuntimeException(e);
			} catch (IOUtil.FailedToRenameFileException e) {
				throw new RuntimeException(e);
			}

			return imageFilePath;
		}
	}

	/**
	 * The last parameter is the path to write, and here it receives the temporary path. It is
	 * returned unchanged, and doInBackground ignores the return value.
	 */
	private String unzip(String zipFilePath, String password, String imageFileName, String imageFilePath)
			throws FileNotFoundException, IOException {
		ZipFile zipFile = null;
		try {
			// characterSet と ENCODE は正しいものを設定する必要がある
			zipFile = new ZipFile(zipFilePath, ENCODE);

			// The password is encoded with the same charset that was given for entry names.
			byte[] passwordBuffer = password.getBytes(ENCODE);
			zipFile.setPassword(passwordBuffer);
			// CRC checking is enabled, so a corrupt entry is meant to fail as an exception rather
			// than produce a damaged image.
			zipFile.setCheckCrc(true);

			Enumeration<ZipEntry> entries = zipFile.getEntries();

			boolean isExistImageFileInZipFile = false;
			// The loop keeps scanning after a match. If several entries match, each one overwrites
			// the same output file and the last one wins.
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (entry.isDirectory()) {
					continue;
				}

				String name = entry.getName();
				// The name or its last path part must match, so "dir/a.png" matches "a.png" and
				// "ba.png" does not.
				if (name.equals(imageFileName) || name.endsWith("/" + imageFileName)) {
					isExistImageFileInZipFile = true;

					// The entry's reported size is passed as the copy chunk length, so a typical
					// image is copied in a single read.
					int length = (int) entry.getSize();
					InputStream inputStream = null;
					OutputStream outputStream = null;
					try {
						inputStream = zipFile.getInputStream(entry);
						outputStream = new FileOutputStream(new File(imageFilePath));

						IOUtil.save(inputStream, outputStream, length);
					} finally {
						IOUtil.forceClose(outputStream);
						IOUtil.forceClose(inputStream);
					}
				}
			}

			if (!isExistImageFileInZipFile) {
				// This is unchecked, so it is not caught by doInBackground's IOException handler
				// and leaves without the extra path details.
				throw new RuntimeException("Not found the file in the zip file," +
						" zip file=" + zipFilePath + "," +
						" imageFileName=" + imageFileName);
			}
		} finally {
			// The zip file is closed on every path, including the not-found exception above.
			IOUtil.forceClose(zipFile);
		}

		return imageFilePath;
	}

	@Override
	protected void onPostExecute(String imagePath) {
		// Without a callback the extracted path is simply dropped; the file stays in the cache
		// directory.
		if (mCallback != null) {
			mCallback.onUnzippedImage(imagePath);
		}
	}
}
