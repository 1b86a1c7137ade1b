/*
 * Classifies the build by comparing BuildConfig.BUILD_TYPE with "release", "beta" or "debug",
 * where isDev means "debug"; any other build type makes all three checks false.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.util;

import jp.zalvefen.android.studyenglishwithcomicbook.BuildConfig;

public class RuntimeUtils {
    public static boolean isRelease() {
        return BuildConfig.BUILD_TYPE.equals("release");
    }

    public static boolean isBeta() {
        return BuildConfig.BUILD_TYPE.equals("beta");
    }

    public static boolean isDev() {
        return BuildConfig.BUILD_TYPE.equals("debug");
    }
}
