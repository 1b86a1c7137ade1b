/*
 * Abstract touch listener that turns a down-up pair into a tap on the left fifth, the right fifth
 * or the middle of the view. The down position is stored, and on release the tap counts only if
 * the finger moved at most 10 pixels on each axis. Subclasses implement the three tap callbacks.
 * onTouch always returns false, so the events also reach the view's own handling.
 */
package jp.zalvefen.android.studyenglishwithcomicbook;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

public abstract class SingleTouchListener implements View.OnTouchListener {

    private static final String LOG_TAG = SingleTouchListener.class.getSimpleName();

    private static final float MOVE_THRESHHOLD = 10.0f;
    private static final float SIDE_THRESHOLD = 0.2f;

    private PointF mDownPoint;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down(v, event);
                break;
            case MotionEvent.ACTION_UP:
                up(v, event);
                break;
        }

        return false;
    }

    private void down(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        mDownPoint = new PointF(x, y);
    }

    private void up(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        float diffX = Math.abs(mDownPoint.x - x);
        float diffY = Math.abs(mDownPoint.y - y);

        // 移動を無視
        if (diffX <= MOVE_THRESHHOLD && diffY <= MOVE_THRESHHOLD) {

            int viewWidth = v.getWidth();

            // In a 1000-pixel-wide view, x below 200 is left, x above 800 is right, and 200
            // through 800 inclusive is center.
            if (viewWidth * SIDE_THRESHOLD > x) {
                onTapLeftSide(v, event);
            } else if (viewWidth - (viewWidth * SIDE_THRESHOLD) < x) {
                onTapRightSide(v, event);
            } else {
                onTapCenter(v, event);
            }

        }
    }

    abstract void onTapLeftSide(View v, MotionEvent event);

    abstract void onTapRightSide(View v, MotionEvent event);

    abstract void onTapCenter(View v, MotionEvent event);
}
