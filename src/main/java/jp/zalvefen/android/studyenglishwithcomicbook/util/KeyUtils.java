/*
 * Simulates one full key press by sending a down event and then an up event for the same key code
 * through the activity's dispatchKeyEvent.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.util;

import android.app.Activity;
import android.view.KeyEvent;

public class KeyUtils {
	public static void dispatchPressKey(Activity activity, int key) {
		KeyEvent downKey = new KeyEvent(KeyEvent.ACTION_DOWN, key);
		activity.dispatchKeyEvent(downKey);
		KeyEvent upKey = new KeyEvent(KeyEvent.ACTION_UP, key);
		activity.dispatchKeyEvent(upKey);
	}
}
