/*
 * Screen that asks the user to update the app. It offers to open the Google Play listing or to
 * close the screen. Once the layout is set, binding hooks both buttons to their click methods.
 * Each resume reports a screen view through the SendAppView annotation and tracks a Mixpanel
 * event.
 */
package jp.zalvefen.android.studyenglishwithcomicbook;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.uphyca.galette.GAlette;
import com.uphyca.galette.SendAppView;

import java.util.Locale;

import jp.zalvefen.android.studyenglishwithcomicbook.util.Mixpanel;
import jp.zalvefen.android.studyenglishwithcomicbook.util.Util;

@GAlette.Baked
public class EncourageUpdateActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.encourage_update);
        // Must follow setContentView, because binding looks the buttons up in the content view.
        ButterKnife.inject(this);
    }

    @Override
    @SendAppView(screenName = "Encourage Update Screen")
    protected void onResume() {
        super.onResume();

        Mixpanel.get().track("Open Encourage Update Screen", null);
    }

    @OnClick(R.id.launch_android_market_button)
    void onClickLaunchAndroidMarketButton(View v) {
        launchAndroidMarket();
    }

    private void launchAndroidMarket() {
        startActivity(Util.makeIntentToLaunchGooglePlay(getApplicationContext()));
    }

    @OnClick(R.id.cancel_button)
    void onClickCancelButton(View v) {
        finish();
    }

    @Override
    protected void onRequestChangeLanguage(Locale language) {
        // Do nothing. This activity don't use this method.
    }
}
