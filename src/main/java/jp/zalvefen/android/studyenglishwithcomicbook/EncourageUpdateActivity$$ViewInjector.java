/*
 * Finds the update screen's two buttons by id and wires their clicks to the activity. The store
 * button calls onClickLaunchAndroidMarketButton and the cancel button calls onClickCancelButton,
 * and each handler receives the clicked view.
 */
package jp.zalvefen.android.studyenglishwithcomicbook;

import android.view.View;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class EncourageUpdateActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final jp.zalvefen.android.studyenglishwithcomicbook.EncourageUpdateActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.launch_android_market_button, "method 'onClickLaunchAndroidMarketButton'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClickLaunchAndroidMarketButton(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.cancel_button, "method 'onClickCancelButton'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClickCancelButton(p0);
        }
      });
  }

  /**
   * Nothing is cleared because no view is kept in a field, and the listeners stay on the views.
   */
  public static void reset(jp.zalvefen.android.studyenglishwithcomicbook.EncourageUpdateActivity target) {
  }
}
