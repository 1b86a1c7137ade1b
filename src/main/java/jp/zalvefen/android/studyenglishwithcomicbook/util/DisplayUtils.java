/*
 * Returns the pixel size of the display showing the activity's window, through Util.getWindowSize.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.util;

import android.app.Activity;
import android.graphics.Point;

public class DisplayUtils {
    public static Point getSize(Activity activity) {
        return Util.getWindowSize(activity.getWindow());
    }
}
