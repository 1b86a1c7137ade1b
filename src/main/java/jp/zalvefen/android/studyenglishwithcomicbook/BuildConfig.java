package jp.zalvefen.android.studyenglishwithcomicbook;

/**
 * Build settings of this build. Maven writes no BuildConfig, so it is kept here by hand.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";
}
