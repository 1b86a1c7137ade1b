package jp.zalvefen.android.studyenglishwithcomicbook.util;

import android.os.Handler;
import android.os.Message;

/**
 * 一定期間送られてこなかったらタイムアウトとするHandler
 */
public class TimeoutHandler extends Handler {

    public interface Callback {
        void onTimeout();
    }

    private Callback mCallback;

    /**
     * Uses the no-argument Handler constructor, so timeouts fire on the constructing thread's
     * Looper.
     */
    public TimeoutHandler(Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Callback is required");
        }
        mCallback = callback;
    }

    public void removeMessages() {
        super.removeMessages(0);
    }

    /**
     * Every timeout uses the message code (what) 0, so removeMessages() cancels it. Call
     * removeMessages() first to restart instead of stacking timeouts.
     */
    public void sendEmptyMessageDelayed(long delay) {
        super.sendEmptyMessageDelayed(0, delay);
    }

    @Override
    public void dispatchMessage(Message msg) {
        mCallback.onTimeout();
    }
}
