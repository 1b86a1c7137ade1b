/*
 * Takes over a view's touch handling with a GestureDetectorCompat and reports four kinds of
 * gesture to one GestureListener: single taps by horizontal zone, double taps, long presses and
 * the release after a long press. The constructor sets itself as the view's touch listener,
 * replacing any earlier one. Single taps come from onSingleTapConfirmed, after the double-tap
 * window has passed, so a double tap is not also reported as two single taps. Set the listener
 * before long presses, double taps or releases arrive, because those paths do not check it for
 * null.
 */
package jp.zalvefen.android.studyenglishwithcomicbook;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class TapGestureDetector {

    private static final float SIDE_THRESHOLD = 0.2f;

    private View mView;
    private GestureDetectorCompat mGestureDetector;
    private GestureListener mListener = null;
    /**
     * Set on a long press and cleared by the next ACTION_UP, which is then reported as
     * onReleaseLongPress.
     */
    private boolean isHoldingTapDown = false;

    public TapGestureDetector(View view) {
        mView = view;

        Context context = mView.getContext();
        mGestureDetector = new GestureDetectorCompat(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            /**
             * シングルタップ
             */
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            /**
             * スクロール
             */
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            /**
             * 長押し
             */
            @Override
            public void onLongPress(MotionEvent event) {
                // Marks the hold so that the touch listener can report when it ends.
                isHoldingTapDown = true;
                mListener.onLongPress(mView, event);
            }

            /**
             * フリック
             */
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });

        // シングルタップはonSingleTapConfirmedで判定する
        mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            /**
             * シングルタップ
             */
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                if (mListener == null) {
                    return false;
                }

                float x = event.getX();
                int viewWidth = mView.getWidth();

                // Uses the same 20% split as SingleTouchListener: in a 500-pixel-wide view, x
                // under 100 is left, x above 400 is right, and the rest is center.
                if (viewWidth * SIDE_THRESHOLD > x) {
                    mListener.onTapOnLeftSide(mView, event);
                } else if (viewWidth - (viewWidth * SIDE_THRESHOLD) < x) {
                    mListener.onTapOnRightSide(mView, event);
                } else {
                    mListener.onTapOnCenter(mView, event);
                }

                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            /**
             * ダブルタップ
             */
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                mListener.onDoubleTap(mView, event);
                return true;
            }
        });

        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 長押し中に指を離した時
                if (event.getAction() == MotionEvent.ACTION_UP && isHoldingTapDown) {
                    isHoldingTapDown = false;
                    mListener.onReleaseLongPress(mView, event);
                }

                // The detector's result decides whether the event counts as consumed by the view.
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * The listener can be replaced at any time; only onSingleTapConfirmed tolerates it being null.
     */
    public void setGestureListener(GestureListener listener) {
        mListener = listener;
    }

    public interface GestureListener {
        void onTapOnLeftSide(View view, MotionEvent event);

        void onTapOnRightSide(View view, MotionEvent event);

        void onTapOnCenter(View view, MotionEvent event);

        void onLongPress(View view, MotionEvent event);

        void onReleaseLongPress(View view, MotionEvent event);

        void onDoubleTap(View view, MotionEvent event);
    }
}
