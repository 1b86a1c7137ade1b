/*
 * Shows a page-number overlay over the reader: a seek bar, a page label that slides along it, an
 * ad container and the action bar, which appear together and hide themselves after a timeout.
 * onAttach checks that the host activity implements Callback and loads the animations and widths
 * used to place the label. onCreateView binds the views, so setMaxPage, changePageNumber, show and
 * hide only work once the view exists. The seek bar runs reversed, with progress equal to max
 * minus page. show, postponeVisibleTimer and hide all restart or cancel the one shared
 * TimeoutHandler.
 */
package jp.zalvefen.android.studyenglishwithcomicbook;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import jp.zalvefen.android.studyenglishwithcomicbook.util.TimeoutHandler;
import jp.zalvefen.android.studyenglishwithcomicbook.util.Util;

public class OverlayFragment extends Fragment {

    /**
     * Delay in milliseconds before the overlay hides itself. It is re-armed on every show, every
     * postpone while visible and every seek-bar release.
     */
    private static final int OVERLAY_TIMEOUT = 5000;

    private static final String LOG_TAG = OverlayFragment.class.getSimpleName();

    @InjectView(R.id.page_number_container)
    LinearLayout mPageNumberContainer;
    @InjectView(R.id.page_number_textview)
    TextView mPageNumberTextview;
    @InjectView(R.id.page_seekbar)
    SeekBar mPageSeekbar;
    @InjectView(R.id.ad_view_overlay)
    LinearLayout mAdViewOverlayViewGroup;

    private Animation mFadeinAnimation;
    private Animation mFadeoutAnimation;
    private Animation mMoveupAnimation;
    private Animation mMovedownAnimation;
    private int mPageNumberContainerWidth;
    private int mPageNumberTextviewWidth;
    private Callback mCallback;

    /**
     * Calls hide when the timeout elapses. The isAdded check skips it if the fragment was detached
     * meanwhile, because hide needs getActivity for the action bar.
     */
    private TimeoutHandler mHandler = new TimeoutHandler(new TimeoutHandler.Callback() {
        @Override
        public void onTimeout() {
            if (isAdded()) {
                hide();
            }
        }
    });

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time, so the later mCallback call from the seek bar never meets a host
        // without the interface.
        if (!(activity instanceof Callback)) {
            throw new RuntimeException("You must implements " + Callback.class.getSimpleName() + " to Activity");
        }

        mFadeinAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.delay_and_fadein);
        mFadeoutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
        mMoveupAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.moveup);
        mMovedownAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.movedown);
        mCallback = (Callback) activity;
        // Captured once at attach. The label math uses the full window width as the container
        // width and the page_number_size dimension as the label width.
        mPageNumberContainerWidth = Util.getWindowSize(getActivity().getWindow()).x;
        mPageNumberTextviewWidth = (int) getResources().getDimension(R.dimen.page_number_size);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_overlay, container, false);
        // Views must be injected before initPageSeekbar, which uses mPageSeekbar.
        ButterKnife.inject(this, view);

        initPageSeekbar();

        return view;
    }

    private void initPageSeekbar() {
        mPageSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 操作中は消さない
                mHandler.removeMessages();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 操作が終わったら非表示タイマーを再開
                mHandler.sendEmptyMessageDelayed(OVERLAY_TIMEOUT);

                // Progress is stored reversed, so the page is max minus progress: with max 100 and
                // the thumb at progress 30, page 70 is requested.
                int pageNumber = seekBar.getMax() - seekBar.getProgress();
                mCallback.onRequestChangePageFromSeekBar(pageNumber);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging, only the label follows the thumb; the page itself changes once,
                // on release.
                setPageNumberToTextview(seekBar.getMax() - progress, seekBar.getMax());
            }
        });
    }

    public void setMaxPage(int maxPage) {
        // The range becomes 0..maxPage, so progress 0 maps to page maxPage and progress maxPage
        // maps to page 0.
        mPageSeekbar.setMax(maxPage);
    }

    public void changePageNumber(int pageNumber, int maxPageNumber) {
        setPageNumberToTextview(pageNumber, maxPageNumber);
        setPageNumberToSeekbar(pageNumber);
    }

    private void setPageNumberToTextview(int pageNumber, int maxPageNumber) {
        // 0ページは1ページと表示する
        if (pageNumber == 0) {
            pageNumber = 1;
        }

        mPageNumberTextview.setText(String.valueOf(pageNumber));

        // 位置を計算
        float parcent = (float) pageNumber / (float) maxPageNumber;
        // This equals (W - w) * (1 - p), where W is the container width, w the label width and p
        // the page fraction. The last page puts the label at the left edge, and low pages push it
        // toward the right edge, less its own width. With W 1080, w 80 and page 25 of 100, p is
        // 0.25 and the margin is 1080 - 270 - 60 = 750.
        int leftMargin = (int) (mPageNumberContainerWidth - (mPageNumberContainerWidth * parcent) - (mPageNumberTextviewWidth * (1 - parcent)));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPageNumberTextview.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        mPageNumberTextview.setLayoutParams(layoutParams);

        mPageNumberContainer.invalidate();
    }

    private void setPageNumberToSeekbar(int pageNumber) {
        // 0ページは1ページと表示する
        if (pageNumber == 0) {
            pageNumber = 1;
        }

        // Uses the same reversed mapping as the listener: page 70 of max 100 sets progress 30,
        // which also fires onProgressChanged and moves the label.
        mPageSeekbar.setProgress(mPageSeekbar.getMax() - pageNumber);
    }

    public void toggleVisible() {
        // The label's visibility serves as the overlay's shown or hidden state here and in show
        // and postponeVisibleTimer.
        if (mPageNumberTextview.getVisibility() != View.VISIBLE) {
            show();
        } else {
            hide();
        }
    }

    public void show() {
        // ページ番号テキストを表示
        if (mPageNumberTextview.getVisibility() != View.VISIBLE) {
            mPageNumberTextview.setVisibility(View.VISIBLE);
            mPageNumberTextview.startAnimation(mFadeinAnimation);

            mAdViewOverlayViewGroup.setVisibility(View.VISIBLE);
            mAdViewOverlayViewGroup.startAnimation(mMoveupAnimation);

            // ActionBarを表示
            ((ActionBarActivity) getActivity()).getSupportActionBar().show();
        }

        // 5秒たったら非表示
        mHandler.removeMessages();
        // Clearing before sending keeps one pending timeout at most, so calling show again extends
        // the display by a full timeout.
        mHandler.sendEmptyMessageDelayed(OVERLAY_TIMEOUT);
    }

    /**
     * Extends the timeout only while the overlay is shown; when hidden it does nothing and arms no
     * timer.
     */
    public void postponeVisibleTimer() {
        // 表示中のみ
        if (mPageNumberTextview.getVisibility() == View.VISIBLE) {
            // 表示延長
            mHandler.removeMessages();
            mHandler.sendEmptyMessageDelayed(OVERLAY_TIMEOUT);
        }
    }

    /**
     * Cancels the pending timeout first. Unlike show, it has no visibility check, so calling it
     * while hidden replays the fade-out and move-down animations.
     */
    public void hide() {
        mHandler.removeMessages();

        // ページ番号テキストを非表示
        mPageNumberTextview.setVisibility(View.INVISIBLE);
        mPageNumberTextview.startAnimation(mFadeoutAnimation);

        mAdViewOverlayViewGroup.setVisibility(View.INVISIBLE);
        mAdViewOverlayViewGroup.startAnimation(mMovedownAnimation);

        // ActionBarを非表示
        ((ActionBarActivity) getActivity()).getSupportActionBar().hide();
    }

    /**
     * Implemented by the host activity. It receives the page chosen when the user releases the
     * seek bar.
     */
    public interface Callback {
        void onRequestChangePageFromSeekBar(int pageNumer);
    }
}
