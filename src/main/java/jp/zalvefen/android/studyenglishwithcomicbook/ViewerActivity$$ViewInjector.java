/*
 * Wires ViewerActivity's page pager and ad view from the given source into its fields, and fails
 * if either view is missing. reset sets both fields back to null.
 */
package jp.zalvefen.android.studyenglishwithcomicbook;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;

public class ViewerActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, ViewerActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
        target.mViewPager = (ViewPager) view;
        view = finder.findRequiredView(source, R.id.ad_view, "field 'mAdView'");
        target.mAdView = (AdView) view;
    }

    public static void reset(ViewerActivity target) {
        target.mViewPager = null;
        target.mAdView = null;
    }
}
