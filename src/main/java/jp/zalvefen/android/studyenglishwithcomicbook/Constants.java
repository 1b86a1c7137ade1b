package jp.zalvefen.android.studyenglishwithcomicbook;

/**
 * A class describe global constants
 */
public class Constants {
    /**
     * Interval of notification to remind app per millisecond
     * This is a week.
     */
    public static final long REMINDER_INTERVAL = 604800000L;
}
