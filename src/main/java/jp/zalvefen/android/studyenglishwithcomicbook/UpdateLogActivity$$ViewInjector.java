/*
 * Wires UpdateLogActivity's progress bar and log text view from the given source into its fields,
 * and makes clicks on the OK button call onClickOKButton with the clicked view. reset nulls only
 * the two fields and leaves the click listener on the button.
 */
package jp.zalvefen.android.studyenglishwithcomicbook;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

public class UpdateLogActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final UpdateLogActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.load_progress_bar, "field 'mLoadProgressBar'");
        target.mLoadProgressBar = (ProgressBar) view;
        view = finder.findRequiredView(source, R.id.update_log_textview, "field 'mUpdateLogTextview'");
        target.mUpdateLogTextview = (TextView) view;
        // The button is not kept in a field. Only the anonymous listener refers to target, which
        // is why target is declared final.
        view = finder.findRequiredView(source, R.id.ok_button, "method 'onClickOKButton'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onClickOKButton(p0);
            }
        });
    }

    public static void reset(UpdateLogActivity target) {
        target.mLoadProgressBar = null;
        target.mUpdateLogTextview = null;
    }
}
