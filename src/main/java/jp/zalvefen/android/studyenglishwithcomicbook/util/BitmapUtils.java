package jp.zalvefen.android.studyenglishwithcomicbook.util;

import android.graphics.BitmapFactory;

public class BitmapUtils {
    /**
     * Reads only the image's bounds and type, without decoding its pixels.
     */
    public static BitmapFactory.Options loadMetaData(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }
}
