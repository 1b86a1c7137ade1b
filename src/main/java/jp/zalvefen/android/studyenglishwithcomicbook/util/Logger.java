/*
 * Logs through android.util.Log, using the calling class's simple name as the tag. Debug output
 * appears only in dev runs unless the caller forces it; error output is always written.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.util;

import android.util.Log;

public class Logger {
	public static void d(Object message, boolean outputIfItIsNotDebug) {
		if (RuntimeUtils.isDev() || outputIfItIsNotDebug) {
			Log.d(getLogTag(), message == null ? "null" : message.toString());
		}
	}

	public static void d(Object message) {
		d(message, false);
	}

    public static void e(Object message) {
        Log.e(getLogTag(), message == null ? "null" : message.toString());
    }

    public static void e(Throwable error) {
        Log.e(getLogTag(), String.valueOf(error), error);
    }

	private static String getLogTag() {
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

		// Scans from index 3 and returns the first frame whose class is not Logger, so calls that
		// pass through d(Object) still get the caller's tag. A nested class gives its own simple
		// name, and an anonymous class gives an empty tag.
		for (int i = 3; i < stackTraceElements.length; i++) {
			StackTraceElement stackTraceElement = stackTraceElements[i];
			String className = stackTraceElement.getClassName();

			if (!className.equals(Logger.class.getName())) {
				try {
					return Class.forName(className).getSimpleName();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
		}

		throw new IllegalStateException();
	}
}
