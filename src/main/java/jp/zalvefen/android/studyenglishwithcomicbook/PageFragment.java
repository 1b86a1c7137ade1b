/*
 * Displays one page of a book, using arguments packed by obtain. onCreateView picks one of three
 * layouts: a rate-the-app prompt or an advertisement once the page index reaches the book's ad
 * threshold, and an image page otherwise. An image page requests its picture in both the current
 * language and the other one. A picture already unpacked to the cache is shown at once and
 * TouchFileTask runs on its path; a missing one is extracted by an UnzipImageTask whose callback
 * shows it. performShowImage always reads the current-language path, so the other language's
 * request never changes what is shown. onPause cancels every extraction started so far.
 */
package jp.zalvefen.android.studyenglishwithcomicbook;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.zalvefen.android.studyenglishwithcomicbook.entity.Book;
import jp.zalvefen.android.studyenglishwithcomicbook.task.TouchFileTask;
import jp.zalvefen.android.studyenglishwithcomicbook.task.UnzipImageTask;
import jp.zalvefen.android.studyenglishwithcomicbook.util.AdvertisementManager;
import jp.zalvefen.android.studyenglishwithcomicbook.util.BitmapUtils;
import jp.zalvefen.android.studyenglishwithcomicbook.util.DisplayUtils;
import jp.zalvefen.android.studyenglishwithcomicbook.util.Environment;
import jp.zalvefen.android.studyenglishwithcomicbook.util.IOUtil;
import jp.zalvefen.android.studyenglishwithcomicbook.util.KeyUtils;
import jp.zalvefen.android.studyenglishwithcomicbook.util.Mixpanel;
import jp.zalvefen.android.studyenglishwithcomicbook.util.MyPreferenceManager;
import jp.zalvefen.android.studyenglishwithcomicbook.util.Util;

public class PageFragment extends Fragment {

    protected static final String LOG_TAG = PageFragment.class.getSimpleName();
    public static final String EXTRA_BOOK = "book";
    public static final String EXTRA_PAGE_NUMBER = "page_number";

    private Book mBook;
    private int mPageNumber;
    private ImageView mImageView;
    private String mCurrentImageFilePath = null;
    private Locale mCurrentLanguage;
    private List<UnzipImageTask> mUnzipImageTasksList = new ArrayList<>();

    /**
     * Puts the book and page into the arguments bundle, which the system keeps when it recreates
     * the fragment, unlike constructor fields.
     */
    public static PageFragment obtain(Book book, int pageNumber) {

        Bundle args = new Bundle();
        args.putParcelable(EXTRA_BOOK, book);
        args.putInt(EXTRA_PAGE_NUMBER, pageNumber);

        PageFragment fragment = new PageFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        // Every field is set here, before the layout choice and the image requests below use them.
        mBook = bundle.getParcelable(EXTRA_BOOK);
        mPageNumber = bundle.getInt(EXTRA_PAGE_NUMBER);
        // The language is captured once per view, so a later preference change takes effect only
        // when the view is rebuilt.
        mCurrentLanguage = MyPreferenceManager.getLanguage(getActivity());

        View view;
        // Indices at or beyond getPagesWithAdvertisement() - 1 get no image. With a value of 20,
        // index 19 and every later index show the rate or ad layout, and mImageView stays null for
        // them.
        if (mBook.isShowAdvertisement() && (mBook.getPagesWithAdvertisement() - 1 <= mPageNumber)) {

            // Until the rated flag is saved, these slots show the rating prompt instead of an ad.
            if (!MyPreferenceManager.isRated(getActivity())) {
                Mixpanel.get().track("Display encouraging rating the app", null);

                view = inflater.inflate(R.layout.fragment_rate, container, false);
                view.findViewById(R.id.rate_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Mixpanel.get().track("Rating button is clicked", null);

                        // The flag is saved before Google Play launches, so pages created
                        // afterwards show the advertisement layout.
                        MyPreferenceManager.saveRatedFlag(getActivity(), true);
                        startActivity(Util.makeIntentToLaunchGooglePlay(getActivity()));
                    }
                });
            } else {
                // 広告ページ
                view = inflater.inflate(R.layout.advertisement, container, false);

                // 本棚に戻るボタン
                view.findViewById(R.id.back_to_shelf_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Simulates a back key press, so leaving goes through the activity's
                        // normal back handling.
                        KeyUtils.dispatchPressKey(getActivity(), KeyEvent.KEYCODE_BACK);
                    }
                });

                // 広告
                AdView adView = (AdView) view.findViewById(R.id.ad_view);
                new AdvertisementManager(getActivity()).apply(adView, R.array.keywords_for_advertisement);
            }
        } else {
            // 通常のページ
            view = inflater.inflate(R.layout.fragment_page, container, false);
            // mImageView is assigned only on this branch, which is the only one that requests
            // images.
            mImageView = (ImageView) view.findViewById(R.id.page_imageview);

            // 現在開いている言語の本のプリロード
            requestShowImage(mBook, mCurrentLanguage, mPageNumber);

            // 現在開いている言語じゃない本のプリロード
            requestShowImage(mBook, mCurrentLanguage == Locale.ENGLISH ? Locale.JAPANESE : Locale.ENGLISH, mPageNumber);
        }

        return view;
    }

    public void requestShowImage(Book book, Locale language, int pageNumber) {
        // Records the book's state in the Crashlytics log ahead of the lookups below; a null book
        // is logged as book=null.
        Crashlytics.log(book == null ? "book=null" : book.dump());
        String filename = book.getFileName();
        int episode = book.getEpisode();

        // 既にアンパックされている場合は、すぐにイメージを表示
        String unpackedImageFilename = Environment.getCachedImageFileName(filename, episode, language, pageNumber);
        String unpackedImageFilePath = Environment.getCachedImageFilePath(getActivity(), unpackedImageFilename);
        if (IOUtil.isFileExists(unpackedImageFilePath)) {
            // performShowImage ignores this method's arguments and redraws the current-language
            // page. A cache hit for the other language therefore only re-checks the page already
            // shown.
            performShowImage();

            TouchFileTask touchFileTask = new TouchFileTask();
            touchFileTask.execute(unpackedImageFilePath);
            return;
        }

        // アンパックされていない場合は、アンパックの対象に追加
        String zipFilePath = book.getZipFilePath(getActivity());
        String password = book.getPassword();
        // isAdded guards the callback because extraction can finish after the fragment is
        // detached, when getActivity in performShowImage would return null.
        UnzipImageTask unzipImageTask = new UnzipImageTask(getActivity(), new UnzipImageTask.Callback() {
            @Override
            public void onUnzippedImage(String imageFilePath) {
                if (isAdded()) {
                    performShowImage();
                }
            }
        });
        // Kept so that onPause can cancel it. Tasks stay in the list after they finish and leave
        // it only when onPause clears it.
        mUnzipImageTasksList.add(unzipImageTask);
        // Arguments are passed in order: zip path, password, then the cached image file name.
        unzipImageTask.execute(zipFilePath, password, unpackedImageFilename);
    }

    private void performShowImage() {
        // 表示
        String filename = mBook.getFileName();
        int episode = mBook.getEpisode();

        String imageFilePath = Environment.getCachedImageFilePath(getActivity(), filename, episode, mCurrentLanguage, mPageNumber);
        // Does nothing while the current-language file is absent; a pending extraction's callback
        // calls this method again.
        if (IOUtil.isFileExists(imageFilePath)) {
            // 表示中の画像とパスが違う時のみ表示し直す
            if (!TextUtils.equals(mCurrentImageFilePath, imageFilePath)) {
                mCurrentImageFilePath = imageFilePath;

                // 画像表示
                BitmapFactory.Options options = BitmapUtils.loadMetaData(mCurrentImageFilePath);

                Point displaySize = DisplayUtils.getSize(getActivity());
                // Height is capped at the display height but never enlarged beyond the image's
                // own, and width keeps the aspect ratio. A 1200x1800 image stays 1200x1800 on a
                // 1920-high screen and becomes 853x1280 on a 1280-high one.
                int imageViewHeight = Math.min(displaySize.y, options.outHeight);
                int imageViewWidth = (int) ((float) imageViewHeight / (float) options.outHeight * (float) options.outWidth);
                Picasso.with(getActivity()).load(new File(mCurrentImageFilePath)).resize(imageViewWidth, imageViewHeight).into(mImageView);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // アンパック中のもの全部中断
        for (UnzipImageTask task : mUnzipImageTasksList) {
            // cancel(true) may interrupt a running task. Clearing the list afterwards means later
            // pauses never cancel these tasks again.
            task.cancel(true);
        }
        mUnzipImageTasksList.clear();
    }
}
