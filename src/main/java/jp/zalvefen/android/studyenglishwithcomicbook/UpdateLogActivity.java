/*
 * Shows the update-log screen: a title and a version message in the user's chosen language, an
 * optional header, and the log text read asynchronously from an asset file while a progress bar
 * shows. onCreate reads the intent flag and the saved language and hands both to initComponents,
 * and a language request reruns it with the new locale. onResume reports the screen view to
 * GAlette and Mixpanel. The OK button and the Up arrow both just finish the activity.
 */
package jp.zalvefen.android.studyenglishwithcomicbook;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.uphyca.galette.GAlette;
import com.uphyca.galette.SendAppView;

import java.lang.reflect.Method;
import java.util.Locale;

import jp.zalvefen.android.studyenglishwithcomicbook.task.ReadAssetFileTask;
import jp.zalvefen.android.studyenglishwithcomicbook.util.Mixpanel;
import jp.zalvefen.android.studyenglishwithcomicbook.util.MyPreferenceManager;
import jp.zalvefen.android.studyenglishwithcomicbook.util.Util;

@GAlette.Baked
public class UpdateLogActivity extends BaseActivity {

    /**
     * Boolean extra that controls the header; when it is absent it reads as false and the header
     * stays hidden.
     */
    public static final String EXTRA_UPDATED_FLAG = "updated_flag";

    @InjectView(R.id.load_progress_bar)
    ProgressBar mLoadProgressBar;

    @InjectView(R.id.update_log_textview)
    TextView mUpdateLogTextview;

    private boolean mIsUpdated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_log);
        // This must follow setContentView so the injected fields find their views, and
        // initComponents below relies on those fields.
        ButterKnife.inject(this);

        mIsUpdated = getIntent().getBooleanExtra(EXTRA_UPDATED_FLAG, false);
        Locale savedLocale = MyPreferenceManager.getLanguage(getApplicationContext());
        initComponents(savedLocale, mIsUpdated);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @SendAppView(screenName = "Update Screen")
    @Override
    protected void onResume() {
        try {
            Object[] args = new Object[0];
            // The reflective handle carries the @SendAppView screen name to GAlette. Any exception
            // here, including NoSuchMethodException, leaves unchanged through sneakyThrow.
            Method declaredMethod = UpdateLogActivity.class.getDeclaredMethod("onResume");
            GAlette.sendAppView(this, getApplication(), declaredMethod, args);
            super.onResume();
            Mixpanel.get().track("Open Update Screen", null);
        } catch (Throwable throwable) {
            throw UpdateLogActivity.<RuntimeException>sneakyThrow(throwable);
        }
    }

    /**
     * The progress bar is made visible before initUpdateLogTextview starts the read, and the
     * read's callback hides it again. Rerunning this for a new locale re-reads the matching asset
     * and shows the bar again.
     */
    private void initComponents(Locale locale, boolean updated) {
        initTitle(locale);
        initHeader(updated);
        initLoadProgressBar();
        initUpdateMessageTextview(locale);
        initUpdateLogTextview(locale);
    }

    private void initHeader(boolean updated) {
        findViewById(R.id.header).setVisibility(updated ? View.VISIBLE : View.GONE);
    }

    private void initLoadProgressBar() {
        mLoadProgressBar.setVisibility(View.VISIBLE);
    }

    private void initUpdateMessageTextview(Locale locale) {
        String versionName = Util.getVersionName(getApplicationContext());
        // The version name is the format argument of update_message, resolved through the
        // locale-taking getString.
        String message = getString(locale, R.string.update_message, versionName);

        TextView textview = (TextView) findViewById(R.id.update_message_textview);
        textview.setText(message);
    }

    private void initTitle(Locale locale) {
        String title = getString(locale, R.string.update_log);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
    }

    private void initUpdateLogTextview(Locale locale) {
        // The text stays hidden until the read finishes, so only the progress bar shows in the
        // meantime.
        mUpdateLogTextview.setVisibility(View.GONE);

        // Locale.toString joins language and country with an underscore, so English gives
        // update_log_en.txt and Locale.JAPAN gives update_log_ja_JP.txt.
        String fileName = String.format("update_log_%s.txt", locale.toString());
        ReadAssetFileTask task = new ReadAssetFileTask(getApplicationContext(), new ReadAssetFileTask.Callback() {
            @Override
            public void onFinishToReadFile(String content) {
                // Runs when the task hands back the file content, and swaps the bar for the text
                // using fade-out and fade-in animations.
                mLoadProgressBar.setVisibility(View.GONE);
                mLoadProgressBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout));

                mUpdateLogTextview.setText(content);
                mUpdateLogTextview.setVisibility(View.VISIBLE);
                mUpdateLogTextview.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
            }
        });
        task.execute(fileName);
    }

    @OnClick(R.id.ok_button)
    void onClickOKButton(View v) {
        finish();
    }

    @Override
    protected void onRequestChangeLanguage(Locale locale) {
        // The header flag comes from the original intent, so it stays the same across a language
        // switch.
        initComponents(locale, mIsUpdated);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
