/*
 * Binds the four overlay views of an OverlayFragment from a source view and clears them again.
 * inject looks up each id through the ButterKnife finder and casts the result into the matching
 * package-visible field; reset sets those same fields to null, so the fragment holds no view
 * references once its view is gone.
 */
package jp.zalvefen.android.studyenglishwithcomicbook;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

public class OverlayFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final jp.zalvefen.android.studyenglishwithcomicbook.OverlayFragment target, Object source) {
    View view;
    // The field description is passed so that a missing id can be reported by field name. Each
    // cast assumes the layout declares that id with the matching widget type.
    view = finder.findRequiredView(source, R.id.page_number_container, "field 'mPageNumberContainer'");
    target.mPageNumberContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.page_number_textview, "field 'mPageNumberTextview'");
    target.mPageNumberTextview = (TextView) view;
    view = finder.findRequiredView(source, R.id.page_seekbar, "field 'mPageSeekbar'");
    target.mPageSeekbar = (SeekBar) view;
    view = finder.findRequiredView(source, R.id.ad_view_overlay, "field 'mAdViewOverlayViewGroup'");
    target.mAdViewOverlayViewGroup = (LinearLayout) view;
  }

  public static void reset(jp.zalvefen.android.studyenglishwithcomicbook.OverlayFragment target) {
    target.mPageNumberContainer = null;
    target.mPageNumberTextview = null;
    target.mPageSeekbar = null;
    target.mAdViewOverlayViewGroup = null;
  }
}
