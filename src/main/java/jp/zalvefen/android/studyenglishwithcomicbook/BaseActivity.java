/*
 * Base for the app's screens: onCreate attaches the language-switch menu fragment, and
 * toggleLanguage flips the stored language, reads it back and hands it to the subclass's
 * onRequestChangeLanguage so the subclass can redraw its text. The getString overloads resolve a
 * resource in an explicit locale through Util.
 */
package jp.zalvefen.android.studyenglishwithcomicbook;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import java.util.Locale;

import jp.zalvefen.android.studyenglishwithcomicbook.menu.SwitchLanguageMenuFragment;
import jp.zalvefen.android.studyenglishwithcomicbook.util.MyPreferenceManager;
import jp.zalvefen.android.studyenglishwithcomicbook.util.Util;

public abstract class BaseActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwitchLanguageMenuFragment.setup(this);
    }

    public String getString(Locale locale, int resId) {
        return Util.getString(getApplicationContext(), locale, resId);
    }

    public String getString(Locale locale, int resId, Object... formatArgs) {
        return Util.getString(getApplicationContext(), locale, resId, formatArgs);
    }

    public void toggleLanguage() {
        MyPreferenceManager.toggleLanguage(getApplicationContext());
        // The language is read back after the toggle, so the subclass gets the new value.
        Locale language = MyPreferenceManager.getLanguage(getApplicationContext());
        onRequestChangeLanguage(language);
    }

    protected abstract void onRequestChangeLanguage(Locale locale);
}
