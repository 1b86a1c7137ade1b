/*
 * Drives the update log, about and language screens under Robolectric. Each test seeds
 * preferences, then launches through a fresh AppRunner. It follows the intents the screens start,
 * opening each with open, and compares the shown texts with the strings of the saved language.
 */
package jp.zalvefen.android.studyenglishwithcomicbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import jp.zalvefen.android.studyenglishwithcomicbook.entity.Book;
import jp.zalvefen.android.studyenglishwithcomicbook.util.MyPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private AppRunner runner;

    @Before
    public void setUp() {
        runner = new AppRunner();
    }

    /**
     * Builds the activity from the intent a screen really started, first checking that the intent
     * names this class. It then settles, so texts loaded in the background are in place before
     * anything is asserted.
     */
    private <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        runner.settle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anUpgradeOpensTheUpdateLogWithItsHeaderInTheSavedLanguage() throws Exception {
        // A saved version code of 1, below the installed one, makes this launch count as an
        // upgrade, so the shelf starts the update log.
        MyPreferenceManager.saveApplicationVersionCode(AppRunner.context(), 1);
        MyPreferenceManager.saveLanguage(AppRunner.context(), Locale.JAPANESE);
        Activity shelf = runner.launch().get();

        UpdateLogActivity log = open(UpdateLogActivity.class, shadowOf(shelf).getNextStartedActivity());
        // Opened after an upgrade, the log shows its header and message, unlike when it is opened
        // from the about screen.
        assertEquals(View.VISIBLE, log.findViewById(R.id.header).getVisibility());
        assertEquals("バージョン 1.1 に更新しました。", text(log, R.id.update_message_textview));
        assertTrue(text(log, R.id.update_log_textview).startsWith("バージョン 1.1\n"));
        // A hidden progress bar means the log finished loading during settle.
        assertEquals(View.GONE, log.findViewById(R.id.load_progress_bar).getVisibility());

        // Once saved, the same version opens nothing.
        assertNull(shadowOf(runner.launch().get()).getNextStartedActivity());
    }

    @Test
    public void theLanguageMenuSwitchesTheShelfAboutAndUpdateLog() throws Exception {
        // With 2 saved, the launch starts nothing itself, so the later next-started checks see
        // only what the clicks open.
        MyPreferenceManager.saveApplicationVersionCode(AppRunner.context(), 2);
        BookshelfActivity shelf = (BookshelfActivity) runner.launch().get();

        shadowOf(shelf).clickMenuItem(R.id.action_switch_language);
        // Settling lets the shelf rebuild its rows in the new language before their texts are
        // read.
        runner.settle();
        assertEquals(Locale.JAPANESE, MyPreferenceManager.getLanguage(shelf));
        assertEquals("本棚", shelf.getSupportActionBar().getTitle());
        List<String> texts = AppRunner.texts(shelf.findViewById(R.id.bookshelf_fragment));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("はじめての英会話", "1巻 1話", "未ダウンロード", "1巻", "2巻")));

        // Opened after the switch, the about screen starts in Japanese; its own menu switches back
        // at once, with no settle needed.
        AboutActivity about = open(AboutActivity.class, new Intent(shelf, AboutActivity.class));
        assertEquals("漫画で英語を学ぶ", text(about, R.id.application_name_textview));
        shadowOf(about).clickMenuItem(R.id.action_switch_language);
        assertEquals("Study English with Comic Book", text(about, R.id.application_name_textview));
        assertEquals("About", about.getSupportActionBar().getTitle());

        // The log opens in English because about's switch saved English; unlike about, its text
        // changes only after settling.
        UpdateLogActivity log = open(UpdateLogActivity.class, new Intent(shelf, UpdateLogActivity.class));
        assertTrue(text(log, R.id.update_log_textview).startsWith("Version 1.1\n"));
        shadowOf(log).clickMenuItem(R.id.action_switch_language);
        runner.settle();
        assertTrue(text(log, R.id.update_log_textview).startsWith("バージョン 1.1\n"));
        assertEquals("更新履歴", log.getSupportActionBar().getTitle());
    }

    @Test
    public void aboutShowsTheAppAndOpensTheIntroductionAndTheUpdateLog() throws Exception {
        MyPreferenceManager.saveApplicationVersionCode(AppRunner.context(), 2);
        Activity shelf = runner.launch().get();
        shadowOf(shelf).clickMenuItem(R.id.action_about);

        // Uses the intent the about menu item started, so the menu's target is checked as well.
        AboutActivity about = open(AboutActivity.class, shadowOf(shelf).getNextStartedActivity());
        assertEquals("Study English with Comic Book", text(about, R.id.application_name_textview));
        assertEquals("Version 1.1", text(about, R.id.version_name_textview));

        about.findViewById(R.id.launch_introduction_button).performClick();
        runner.settle();
        Intent viewer = shadowOf(about).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The introduction button opens the viewer on the bundled book named introduction.
        assertEquals("introduction", ((Book) viewer.getParcelableExtra(ViewerActivity.EXTRA_BOOK)).getFileName());

        about.findViewById(R.id.update_log_button).performClick();
        UpdateLogActivity log = open(UpdateLogActivity.class, shadowOf(about).getNextStartedActivity());
        // Opened from about rather than after an upgrade, the log hides its header.
        assertEquals(View.GONE, log.findViewById(R.id.header).getVisibility());
        log.findViewById(R.id.ok_button).performClick();
        assertTrue(log.isFinishing());

        // Closing the log leaves about open; only about's own OK button finishes it.
        assertFalse(about.isFinishing());
        about.findViewById(R.id.ok_button).performClick();
        assertTrue(about.isFinishing());
    }
}
