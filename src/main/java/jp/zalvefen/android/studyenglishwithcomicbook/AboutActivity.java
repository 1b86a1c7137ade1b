/*
 * Builds the About screen and fills each label, the version line and the update-log caption with
 * text resolved in the language stored in MyPreferenceManager, using BaseActivity's locale-aware
 * getString. initComponents is the single place that sets this text. It runs from onCreate and
 * again from onRequestChangeLanguage, so a language switch relabels the open screen without
 * recreating it. The buttons start the introduction, open UpdateLogActivity or finish the
 * activity, and the action bar's up arrow also finishes it. Each resume tracks a screen-open event
 * in Mixpanel.
 */
package jp.zalvefen.android.studyenglishwithcomicbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.uphyca.galette.GAlette;
import com.uphyca.galette.SendAppView;

import java.util.Locale;

import jp.zalvefen.android.studyenglishwithcomicbook.util.IntroductionManager;
import jp.zalvefen.android.studyenglishwithcomicbook.util.Mixpanel;
import jp.zalvefen.android.studyenglishwithcomicbook.util.MyPreferenceManager;
import jp.zalvefen.android.studyenglishwithcomicbook.util.Util;

@GAlette.Baked
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initComponents, because every init method looks up its
        // view with findViewById.
        setContentView(R.layout.about);

        // The language comes from the app's stored preference rather than the system locale, so
        // the text follows the in-app language switch.
        Locale locale = MyPreferenceManager.getLanguage(getApplicationContext());
        initComponents(locale);

        // Taps on this up arrow arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    @SendAppView(screenName = "About Screen")
    protected void onResume() {
        super.onResume();
        Mixpanel.get().track("Open About Screen", null);
    }

    /**
     * Can run more than once, because each step only sets text or replaces a click listener on
     * views that already exist.
     */
    private void initComponents(Locale locale) {
        initTitle(locale);
        initApplicationNameTextview(locale);
        initApplicationLabelTextview(locale);
        initVersionNameTextview(locale);
        initDeveloperNameTextview(locale);
        initContentsLabelTextview(locale);
        initTitleNameTextview(locale);
        initAuthorTextview(locale);
        initSiteTextview(locale);
        initUrlTextview(locale);
        initPermissionTextview(locale);
        initNetworkPermissionTextview(locale);
        initExternalStoragePermissionTextview(locale);
        // Takes no locale, so this button's caption comes from the layout and is not changed on a
        // language switch.
        initLaunchIntroductionButton();
        initUpdateLogButton(locale);
        initOKButton();
    }

    private void initTitle(Locale locale) {
        getSupportActionBar().setTitle(getString(locale, R.string.about));
    }

    private void initApplicationNameTextview(Locale locale) {
        TextView textview = (TextView) findViewById(R.id.application_name_textview);
        textview.setText(getString(locale, R.string.app_name));
    }

    private void initApplicationLabelTextview(Locale locale) {
        TextView textview = (TextView) findViewById(R.id.application_label_textview);
        textview.setText(getString(locale, R.string.application));
    }

    private void initVersionNameTextview(Locale locale) {
        // The version name is read at runtime and inserted into the R.string.version format
        // through the varargs getString overload.
        final String versionName = Util.getVersionName(getApplicationContext());
        String caption = getString(locale, R.string.version, versionName);
        TextView textview = (TextView) findViewById(R.id.version_name_textview);
        textview.setText(caption);
    }

    private void initDeveloperNameTextview(Locale locale) {
        TextView textview = (TextView) findViewById(R.id.developer_name_textview);
        textview.setText(getString(locale, R.string.developer));
    }

    private void initContentsLabelTextview(Locale locale) {
        TextView textview = (TextView) findViewById(R.id.contents_label_textview);
        textview.setText(getString(locale, R.string.contents));
    }

    private void initTitleNameTextview(Locale locale) {
        TextView textview = (TextView) findViewById(R.id.title_name_textview);
        textview.setText(getString(locale, R.string.title));
    }

    private void initAuthorTextview(Locale locale) {
        TextView textview = (TextView) findViewById(R.id.author_textview);
        textview.setText(getString(locale, R.string.author));
    }

    private void initSiteTextview(Locale locale) {
        TextView textview = (TextView) findViewById(R.id.site_textview);
        textview.setText(getString(locale, R.string.site));
    }

    private void initUrlTextview(Locale locale) {
        TextView textview = (TextView) findViewById(R.id.url_textview);
        textview.setText(getString(locale, R.string.url));
    }

    private void initPermissionTextview(Locale locale) {
        TextView textview = (TextView) findViewById(R.id.permission_textview);
        textview.setText(getString(locale, R.string.permissions));
    }

    private void initNetworkPermissionTextview(Locale locale) {
        TextView textview = (TextView) findViewById(R.id.network_permission_textview);
        textview.setText(getString(locale, R.string.network_communication));
    }

    private void initExternalStoragePermissionTextview(Locale locale) {
        TextView textview = (TextView) findViewById(R.id.external_storage_permission_textview);
        textview.setText(getString(locale, R.string.external_storage));
    }

    private void initLaunchIntroductionButton() {
        Button button = (Button) findViewById(R.id.launch_introduction_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity itself is passed so the introduction can be started from this
                // screen.
                IntroductionManager.requestLaunchIntroduction(AboutActivity.this);
            }
        });
    }

    private void initUpdateLogButton(Locale locale) {
        String caption = getString(locale, R.string.update_log);
        Button button = (Button) findViewById(R.id.update_log_button);
        button.setText(caption);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchUpdateLogActivity();
            }
        });
    }

    private void launchUpdateLogActivity() {
        // This intent carries no EXTRA_UPDATED_FLAG, unlike the one BookshelfActivity sends after
        // an upgrade, so the log opens as a plain view.
        Intent intent = new Intent(AboutActivity.this, UpdateLogActivity.class);
        startActivity(intent);
    }

    private void initOKButton() {
        Button button = (Button) findViewById(R.id.ok_button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            // The up arrow only closes this screen. Every other item falls through to the
            // superclass.
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * BaseActivity.toggleLanguage calls this after the stored language flips, and all text is
     * redone in the new locale.
     */
    @Override
    protected void onRequestChangeLanguage(Locale locale) {
        initComponents(locale);
    }
}
