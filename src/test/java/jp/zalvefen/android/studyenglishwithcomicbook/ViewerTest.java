/*
 * Robolectric tests that drive the app from the bookshelf's first launch through the comic viewer.
 * Before each test the bookshelf is started through AppRunner. A test then answers the welcome
 * dialog, or clicks a shelf row, and opens ViewerActivity with the intent that follows. It then
 * checks paging by tap and seek bar, the hiding page number, the language toggled by double tap,
 * and the rating and ad last page. The helpers must run in that order, because openViewer needs
 * the intent produced by answerWelcome or the shelf click.
 */
package jp.zalvefen.android.studyenglishwithcomicbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Locale;

import jp.zalvefen.android.studyenglishwithcomicbook.entity.Book;
import jp.zalvefen.android.studyenglishwithcomicbook.util.MyPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /**
     * Shared app driver; settle and waitFor run the main looper until pending work finishes.
     */
    private AppRunner runner;
    /**
     * Set anew before every test, so each test begins with a freshly launched shelf.
     */
    private BookshelfActivity shelf;

    @Before
    public void launchShelf() throws Exception {
        runner = new AppRunner();
        shelf = (BookshelfActivity) runner.launch().get();
    }

    /** Answers the first launch's welcome dialog and returns the activity it started, if any. */
    private Intent answerWelcome(int button) {
        // Relies on the welcome dialog being the most recent dialog shown at launch; the title
        // check stops the test if some other dialog came up.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Welcome", shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        // Settling lets the click's background work finish before the started activity is read;
        // when nothing was started the result is null, which the negative-button test relies on.
        runner.settle();
        return shadowOf(shelf).getNextStartedActivity();
    }

    private ActivityController<ViewerActivity> openViewer(Intent intent) {
        ActivityController<ViewerActivity> controller = Robolectric.buildActivity(ViewerActivity.class, intent).setup();
        runner.settle();
        return controller;
    }

    private static View currentPage(ViewPager pager) {
        // Relies on the adapter handing back the fragment already shown at the current position
        // rather than a new, viewless one.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView();
    }

    private void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp and the fixed y of 100, so only x tells the viewer which
        // zone was tapped.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 100, 0));
    }

    private void singleTap(View view, float x) {
        tap(view, x);
        // Waits past the standard 300 ms double-tap timeout so the tap is taken as single rather
        // than as the first half of a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void firstLaunchWelcomeYesCopiesAndOpensTheIntroduction() {
        Intent intent = answerWelcome(DialogInterface.BUTTON_POSITIVE);

        assertEquals(ViewerActivity.class.getName(), intent.getComponent().getClassName());
        Book book = intent.getParcelableExtra(ViewerActivity.EXTRA_BOOK);
        assertEquals("introduction", book.getFileName());
        assertTrue(book.getZipFile(shelf).isFile());
    }

    @Test
    public void firstLaunchWelcomeNoOpensNothing() {
        assertNull(answerWelcome(DialogInterface.BUTTON_NEGATIVE));
    }

    @Test
    public void viewerShowsUnzippedPagesTurnsThemByTapAndSeekAndKeepsThePosition() {
        Intent intent = answerWelcome(DialogInterface.BUTTON_POSITIVE);
        ActivityController<ViewerActivity> controller = openViewer(intent);
        ViewerActivity viewer = controller.get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        TextView pageNumber = (TextView) viewer.findViewById(R.id.page_number_textview);

        // Page 1 is the last pager position; its image is unzipped into the cache and shown.
        assertEquals(8, pager.getCurrentItem());
        assertEquals("1", pageNumber.getText().toString());
        assertTrue(new File(viewer.getCacheDir(), "introduction_en_000.jpg").isFile());
        runner.waitFor(() -> ((ImageView) currentPage(pager).findViewById(R.id.page_imageview)).getDrawable() != null);

        // Positions run backward, so the page number is 9 minus the position: x=10 moves forward
        // from position 8 to 7 ("2"), and x=310 moves back to 8.
        singleTap(pager, 10);
        assertEquals(7, pager.getCurrentItem());
        assertEquals("2", pageNumber.getText().toString());
        singleTap(pager, 310);
        assertEquals(8, pager.getCurrentItem());

        assertEquals(View.VISIBLE, pageNumber.getVisibility());
        // A tap at x=160, between the two paging zones, toggles the page number instead of turning
        // the page.
        singleTap(pager, 160);
        assertEquals(View.INVISIBLE, pageNumber.getVisibility());
        singleTap(pager, 160);
        assertEquals(View.VISIBLE, pageNumber.getVisibility());
        // Five idle seconds hide the shown page number again, together with the action bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.INVISIBLE, pageNumber.getVisibility());
        assertFalse(viewer.getSupportActionBar().isShowing());

        SeekBar seekBar = (SeekBar) viewer.findViewById(R.id.page_seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        // Seek progress maps straight to the pager position: progress 3 gives position 3, that is
        // page 9 - 3 = 6.
        seekBar.setProgress(3);
        listener.onStopTrackingTouch(seekBar);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("6", pageNumber.getText().toString());

        // Destroying and reopening with the same intent must come back at position 3, so the
        // position has to be stored outside the activity instance.
        controller.pause().stop().destroy();
        assertEquals(3, ((ViewPager) openViewer(intent).get().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void doubleTapTogglesTheLanguageAndTheTitleFollows() {
        ViewerActivity viewer = openViewer(answerWelcome(DialogInterface.BUTTON_POSITIVE)).get();
        View pager = viewer.findViewById(R.id.pager);
        assertEquals("Viewer", viewer.getSupportActionBar().getTitle());

        // Two taps at the centre 100 ms apart fall inside the double-tap timeout and toggle the
        // language instead of the page number.
        tap(pager, 160);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(pager, 160);
        runner.settle();

        assertEquals(Locale.JAPANESE, MyPreferenceManager.getLanguage(viewer));
        assertEquals("ビューア", viewer.getSupportActionBar().getTitle());
    }

    @Test
    public void lastPageOfAnAdvertisedBookAsksForARatingUntilRatedThenShowsTheAd() throws Exception {
        // The book has 3 pages and is opened with password "comic0201"; it is the only shelf row,
        // so row 0 opens it.
        AppRunner.putBookZip("comic_01_01", 3, "comic0101");
        AppRunner.clickRow(shelf, 0);
        ActivityController<ViewerActivity> controller = openViewer(shadowOf(shelf).getNextStartedActivity());
        ViewerActivity viewer = controller.get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);

        // Position 0 is the last page, because positions run backward.
        pager.setCurrentItem(0);
        runner.settle();
        currentPage(pager).findViewById(R.id.rate_button).performClick();
        assertTrue(MyPreferenceManager.isRated(viewer));
        Intent store = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + viewer.getPackageName(), store.getDataString());

        // Pausing and resuming rebuilds the last page from the now-rated state, so it shows the ad
        // in place of the rate button.
        controller.pause().resume();
        runner.settle();
        View adPage = currentPage(pager);
        assertNull(adPage.findViewById(R.id.rate_button));
        assertNotNull(adPage.findViewById(R.id.ad_view));
        adPage.findViewById(R.id.back_to_shelf_button).performClick();
        assertTrue(viewer.isFinishing());
    }
}
