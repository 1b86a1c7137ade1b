/*
 * Counts down the remaining retries from the starting value; remainRetryCount() is true only while
 * the count is above zero, so a start of zero allows none.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.util;

public class RetryCounter {
    private int mCounter;

    public RetryCounter(int retryCount) {
        mCounter = retryCount;
    }

    public boolean remainRetryCount() {
        return mCounter > 0;
    }

    public void decreaseRetryCount() {
        --mCounter;
    }

    public int getRetryCount() {
        return mCounter;
    }
}
