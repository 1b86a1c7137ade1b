/*
 * Static helpers for files and streams: copying streams, reading and appending text lines,
 * renaming, deleting and touching files, HTTP GET downloads with progress callbacks, removing
 * temporary files, and summing directory sizes. The download overloads for a file path and for a
 * byte array both feed the stream-based download. That method opens and closes the connection and
 * its input stream, and leaves the caller's output stream open. Rename and delete report failure
 * through their own checked exceptions instead of a boolean.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class IOUtil {
	public static final String LOG_TAG = IOUtil.class.getSimpleName();

	private IOUtil() {
	}

	/**
	 * contentLength is the server's declared length, which is -1 when the response has no
	 * Content-Length; currentReadSize is the running total of bytes read.
	 */
	public static interface DownloadCallback {
		public void onProgress(int contentLength, int currentReadSize);
	}

	public static void forceClose(Closeable closeable) {
		// Errors from close are swallowed, so this can be called in finally blocks without hiding
		// an earlier exception.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Copies until end of stream and neither flushes nor closes either stream. bufferSize must be
	 * positive: with a zero-length buffer, read returns 0 and the loop never reaches -1.
	 */
	public static void save(InputStream in, OutputStream out, int bufferSize) throws IOException {
		final byte[] buffer = new byte[bufferSize];

		while (true) {
			int len = in.read(buffer);
			if (len == -1) {
				break;
			}

			out.write(buffer, 0, len);
		}
	}

	public static boolean isFileExists(String path) {
		File file = new File(path);
		// isFile is already false for a missing path or a directory.
		return file.isFile() && file.exists();
	}

	public static void makeEmptyFile(String destinationFilePath) {
		File destination = new File(destinationFilePath);
		// Anything already at the path, file or directory, is left untouched.
		if (!destination.exists()) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(destination);
				// Writes a single zero byte, so the new file has length 1.
				out.write(0);
				out.flush();
			} catch (FileNotFoundException e) {
				throw new RuntimeException(e);
			} catch (IOException e) {
				throw new RuntimeException(e);
			} finally {
				IOUtil.forceClose(out);
			}
		}
	}

	/**
	 * FileReader uses the platform default charset. With isTrim and ignoreEmptyLine both true, a
	 * line of only spaces is dropped; with isTrim false, that line is kept.
	 */
	public static List<String> readFile(String path, boolean isTrim, boolean ignoreEmptyLine) throws FileNotFoundException, IOException {
		List<String> lines = new ArrayList<>();

		BufferedReader reader = null;

		try {
			File file = new File(path);
			reader = new BufferedReader(new FileReader(file));

			String line;

			while ((line = reader.readLine()) != null) {
				if (isTrim) {
					line = line.trim();
				}

				if (ignoreEmptyLine && line.length() == 0) {
					continue;
				}

				lines.add(line);
			}

			return lines;

		} finally {
			forceClose(reader);
		}
	}

	public static void writeln(String path, String line) throws FileNotFoundException, IOException {
		BufferedWriter writer = null;
		try {
			// Append mode: each call adds one line at the end, and the file is created if it does
			// not exist.
			writer = new BufferedWriter(new FileWriter(new File(path), true));
			writer.write(line);
			writer.write("\n");
			writer.flush();
		} finally {
			forceClose(writer);
		}
	}

	public static String getFileName(String path) {
		File file = new File(path);
		return file.getName();
	}

	public static void renameFile(String oldPath, String newPath) throws FileNotFoundException, FailedToRenameFileException {
		File oldFile = new File(oldPath);
		if (!oldFile.exists()) {
			throw new FileNotFoundException("path=" + oldPath);
		}

		File newFile = new File(newPath);
		// renameTo reports failure only by returning false, for example when the target's parent
		// directory is missing; that result becomes FailedToRenameFileException.
		boolean result = oldFile.renameTo(newFile);
		if (!result) {
			throw new FailedToRenameFileException();
		}
	}

	public static void deleteFile(String path) throws FailedToDeleteFileException {
		File file = new File(path);
		// delete returns false for a missing file or a non-empty directory; both cases become
		// FailedToDeleteFileException.
		boolean result = file.delete();

		if (!result) {
			throw new FailedToDeleteFileException();
		}
	}

	public static void touch(String filePath) throws IOException {
		File file = new File(filePath);
		
		// Directories and missing paths are logged and rejected with FileNotFoundException, so
		// touch never creates a file.
		if (file.isDirectory()) {
			Log.e(LOG_TAG, "It is directory, file path=" + filePath);
			throw new FileNotFoundException();
			
		} else if (!file.exists()) {
			Log.e(LOG_TAG, "File not found, file path=" + filePath);
			throw new FileNotFoundException();
		}
		
		file.setLastModified(System.currentTimeMillis());
	}

	public static void download(String url, String destinationFilePath, DownloadCallback callback) throws MalformedURLException,
			IOException {
		File downloadFile = new File(destinationFilePath);
		// The file is created or truncated before the connection opens, so a failed download
		// leaves an empty or partial file at the path.
		OutputStream outputStream = new FileOutputStream(downloadFile);
		try {
			download(url, outputStream, callback);
		} finally {
			forceClose(outputStream);
		}
	}

	public static byte[] download(String url, DownloadCallback callback) throws MalformedURLException, IOException {
		// 1024 is only the starting capacity; the stream grows to hold the whole body.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
		download(url, outputStream, callback);
		return outputStream.toByteArray();
	}

	public static void download(String url, OutputStream outputStream, DownloadCallback callback) throws MalformedURLException, IOException {
		HttpURLConnection urlConnection = null;

		try {
			URL fileUrl = new URL(url);
			urlConnection = (HttpURLConnection) fileUrl.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();

			// For HTTP error statuses such as 404, getInputStream throws, so nothing is written to
			// the output.
			InputStream inputStream = urlConnection.getInputStream();
			try {
				int totalLength = urlConnection.getContentLength();
				int currentFileLength = 0;
				int readSize;
				// Progress is reported after every read. If each read filled the 1 MiB buffer, a
				// 3000000-byte body would report 1048576, 2097152 and 3000000.
				byte[] buffer = new byte[1024 * 1024];
				while ((readSize = inputStream.read(buffer)) != -1) {
					currentFileLength += readSize;

					outputStream.write(buffer, 0, readSize);

					if (callback != null) {
						callback.onProgress(totalLength, currentFileLength);
					}
				}
			} finally {
				forceClose(inputStream);
			}
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	public static void deleteTemporaryFiles(String directoryPath) {
		File directory = new File(directoryPath);
		// Only names that end with TEMP_FILE_POSTFIX are listed; all other files in the directory
		// stay.
		File[] files = directory.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				return filename.endsWith(Environment.TEMP_FILE_POSTFIX);
			}
		});

		for (File file : files) {
			boolean result = file.delete();
			// A failed delete is only logged, so one file that cannot be deleted does not stop the
			// rest.
			if (!result) {
				Log.w(LOG_TAG, "Failed to delete the temporary file, file path=" + file.getPath());
			}
		}
	}

	public static long calculateDirectoryLength(File directory) {
		// Starts from File.length of the directory itself, a value the Java API leaves unspecified
		// for directories, then adds the length of every file beneath it.
		long length = directory.length();

		File[] files = directory.listFiles();
		for (File file : files) {
			// A subdirectory's own length is counted by the recursive call.
			if (file.isDirectory()) {
				length += calculateDirectoryLength(file);
			} else {
				length += file.length();
			}
		}

		return length;
	}

	public static class FailedToRenameFileException extends Exception {
		private static final long serialVersionUID = 1L;
	}

	public static class FailedToDeleteFileException extends Exception {
		private static final long serialVersionUID = 1L;
	}
}
