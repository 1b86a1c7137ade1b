/*
 * Displays a book page by page in a ViewPager, with an ad banner and an overlay fragment that
 * shows the page number. Pager positions run opposite to page numbers: the page number is the page
 * count including the advertisement minus the position, and position 0 is the advertisement page.
 * onCreate restores the book's saved position and sets up the overlay before the pager. Each page
 * selection updates the overlay, saves the position and reports to Mixpanel. Side taps step pages,
 * a center tap toggles the overlay, and a double tap toggles the stored language and refreshes the
 * title and pages.
 */
package jp.zalvefen.android.studyenglishwithcomicbook;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.ads.AdView;
import com.uphyca.galette.GAlette;
import com.uphyca.galette.SendAppView;
import com.uphyca.galette.SendEvent;

import java.lang.reflect.Method;
import java.util.Locale;

import jp.zalvefen.android.studyenglishwithcomicbook.entity.Book;
import jp.zalvefen.android.studyenglishwithcomicbook.menu.AboutMenuFragment;
import jp.zalvefen.android.studyenglishwithcomicbook.util.AdvertisementManager;
import jp.zalvefen.android.studyenglishwithcomicbook.util.Mixpanel;
import jp.zalvefen.android.studyenglishwithcomicbook.util.MyPreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

@GAlette.Baked
public class ViewerActivity extends BaseActivity implements OverlayFragment.Callback {
    protected static final String LOG_TAG = ViewerActivity.class.getSimpleName();

    public static final String EXTRA_BOOK = "book";

    @InjectView(R.id.pager)
    ViewPager mViewPager;

    @InjectView(R.id.ad_view)
    AdView mAdView;

    private Book mBook;
    private MyFragmentStatePagerAdapter mAdapter;
    private OverlayFragment mOverlayFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer);
        ButterKnife.inject(this);

        AboutMenuFragment.setup(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The intent must carry the book under EXTRA_BOOK. Its file name keys the saved-position
        // lookup below, and its page count including the advertisement is passed to that lookup as
        // well.
        mBook = getIntent().getParcelableExtra(EXTRA_BOOK);

        // Init current position
        int currentPosition = MyPreferenceManager.getViewPagerPosition(getApplicationContext(), mBook.getFileName(), mBook.getPagesWithAdvertisement());
        Locale savedLocale = MyPreferenceManager.getLanguage(getApplicationContext());
        initTitle(savedLocale);
        // The overlay must exist before initViewPager, because the page listener set there can
        // fire from setCurrentItem and calls into mOverlayFragment.
        initOverlayFragment(currentPosition);
        initViewPager(currentPosition);
        initAdView();
        mOverlayFragment.postponeVisibleTimer();

        // Show overlay layout.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mOverlayFragment.show();
            }
        });
    }

    @SendAppView(screenName = "Viewer Screen")
    @Override
    protected void onResume() {
        try {
            Object[] args = new Object[0];
            Method declaredMethod = ViewerActivity.class.getDeclaredMethod("onResume");
            GAlette.sendAppView(this, getApplication(), declaredMethod, args);
            super.onResume();
            Mixpanel.get().track("Open Viewer Screen", null);

            // The stored language is read again on every resume, so the title and pages follow
            // whatever language is stored at that moment.
            Locale currentLocale = MyPreferenceManager.getLanguage(getApplicationContext());
            initTitle(currentLocale);

            mAdapter.notifyDataSetChanged();
        } catch (Throwable throwable) {
            throw ViewerActivity.<RuntimeException>sneakyThrow(throwable);
        }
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

    @SendEvent(category = "UX_Action", action = "Function", label = "Switch Language by Double Tap")
    @Override
    protected void onRequestChangeLanguage(Locale locale) {
        try {
            Object[] args = {locale};
            // The Locale parameter type is needed to find this method by reflection, and GAlette
            // takes the @SendEvent labels from it.
            Method declaredMethod = ViewerActivity.class.getDeclaredMethod("onRequestChangeLanguage", Locale.class);
            GAlette.sendEvent(this, getApplication(), declaredMethod, args);
            Mixpanel.get().track("Switch Language by Double Tap", null);

            initTitle(locale);
            mOverlayFragment.postponeVisibleTimer();
            mAdapter.notifyDataSetChanged();
        } catch (Throwable throwable) {
            throw ViewerActivity.<RuntimeException>sneakyThrow(throwable);
        }
    }

    @SuppressWarnings("deprecation")
    private void initViewPager(int currentPosition) {
        mAdapter = new MyFragmentStatePagerAdapter(getSupportFragmentManager(), mBook);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                int currentPosition = mViewPager.getCurrentItem();
                int maxPage = mBook.getPagesWithAdvertisement();

                // With 20 pages including the advertisement, position 0 is page 20 and position 5
                // is page 15.
                int pageNumber = maxPage - currentPosition;
                mOverlayFragment.changePageNumber(pageNumber, maxPage);
                mOverlayFragment.postponeVisibleTimer();

                /*
                 * Save the position unless it is the advertisement page.
                 * - OK                      : currentPosition = 1
                 * - NO (advertisement page) : currentPosition = 0
                 */
                boolean isAdvertisement = (mBook.getPagesWithAdvertisement() - currentPosition) >= mBook.getPagesWithAdvertisement();
                // The flag is true only at position 0, so only position 0 is left unsaved.
                if (!isAdvertisement) {
                    MyPreferenceManager.saveViewPagerPosition(getApplicationContext(), mBook.getFileName(), currentPosition);
                }

                try {
                    // If building the properties fails, the event is still sent without
                    // properties, so the page turn is counted either way.
                    JSONObject properties = new JSONObject();
                    properties.put("page_number", pageNumber);
                    properties.put("is_advertisement", isAdvertisement);
                    Mixpanel.get().track("Turn over page", properties);

                } catch (JSONException e) {
                    Mixpanel.get().track("Turn over page", null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The listener is already set at this point, so restoring the position here can run
        // onPageSelected, which saves and tracks it.
        mViewPager.setCurrentItem(currentPosition);

        // Handle Tap Gesture
        TapGestureDetector gestureDetector = new TapGestureDetector(mViewPager);
        gestureDetector.setGestureListener(new TapGestureDetector.GestureListener() {
            @Override
            public void onTapOnLeftSide(View view, MotionEvent event) {
                int currentItem = mViewPager.getCurrentItem();
                // ViewPager clamps the index to its item range, so a tap past either end stays on
                // the edge page.
                mViewPager.setCurrentItem(currentItem - 1, false);
            }

            @Override
            public void onTapOnRightSide(View view, MotionEvent event) {
                int currentItem = mViewPager.getCurrentItem();
                mViewPager.setCurrentItem(currentItem + 1, false);
            }

            @Override
            public void onTapOnCenter(View view, MotionEvent event) {
                mOverlayFragment.toggleVisible();
            }

            @Override
            public void onDoubleTap(View view, MotionEvent event) {
                // toggleLanguage both switches and stores the language. onRequestChangeLanguage
                // then applies it and reports the event.
                Locale locale = MyPreferenceManager.toggleLanguage(getApplicationContext());
                onRequestChangeLanguage(locale);
            }

            @Override
            public void onLongPress(View view, MotionEvent event) {

            }

            @Override
            public void onReleaseLongPress(View view, MotionEvent event) {

            }
        });
    }

    private void initTitle(Locale locale) {
        getSupportActionBar().setTitle(getString(locale, R.string.comic_viewer));
    }

    private void initOverlayFragment(int position) {
        // This is the same mapping as in onPageSelected: with 20 pages, a saved position of 3
        // shows page 17.
        int maxPage = mBook.getPagesWithAdvertisement();
        int pageNumber = maxPage - position;
        // The overlay is looked up by its id in the view tree set by setContentView, so this must
        // run after that call.
        mOverlayFragment = (OverlayFragment) getSupportFragmentManager().findFragmentById(R.id.overlay_fragment);
        mOverlayFragment.setMaxPage(maxPage);
        mOverlayFragment.changePageNumber(pageNumber, maxPage);
    }

    private void initAdView() {
        AdvertisementManager advertisementManager = new AdvertisementManager(this);
        advertisementManager.apply(mAdView, R.array.keywords_for_advertisement);
    }

    @Override
    public void onRequestChangePageFromSeekBar(int page) {
        // This inverts the page-number mapping: with 20 pages, seek-bar page 5 becomes position
        // 15, which onPageSelected turns back into page 5.
        int position = mBook.getPagesWithAdvertisement() - page;
        mViewPager.setCurrentItem(position, false);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets checked reflection exceptions from getDeclaredMethod pass
        // through overriding methods that cannot declare them, with the throwable left unchanged.
        throw (T) thrown;
    }
}
