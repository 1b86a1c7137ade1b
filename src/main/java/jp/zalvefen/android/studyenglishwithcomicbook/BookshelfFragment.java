/*
 * Shows books in a list with sticky headers grouped by volume, and passes each tapped Book to the
 * hosting activity. onAttach takes the Callback from the activity, and onCreateView builds the
 * list, its BookshelfAdapter and the click listener. Callers supply data through setBooks and
 * redraw the rows in the current language through invalidate. The scroll place is written to
 * preferences on every pause and read back by restoreScrollPosition.
 */
package jp.zalvefen.android.studyenglishwithcomicbook;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.zalvefen.android.studyenglishwithcomicbook.entity.Book;
import jp.zalvefen.android.studyenglishwithcomicbook.util.IOUtil;
import jp.zalvefen.android.studyenglishwithcomicbook.util.MyPreferenceManager;
import jp.zalvefen.android.studyenglishwithcomicbook.util.Util;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BookshelfFragment extends Fragment {
    protected static final String LOG_TAG = BookshelfFragment.class.getSimpleName();

    private StickyListHeadersListView mListView;

    private BookshelfAdapter mAdapter;

    private Callback mCallback;

    // ==============================================================================================
    // Public methods
    // ==============================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = (StickyListHeadersListView) inflater.inflate(R.layout.fragment_bookshelf, container, false);

        mAdapter = new BookshelfAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Book book = (Book) parent.getItemAtPosition(position);
                mCallback.onClickedBook(book);
            }
        });

        return mListView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that does not implement Callback fails here when the fragment attaches, not later
        // at the first tap.
        if (activity instanceof Callback) {
            mCallback = (Callback) activity;
        } else {
            throw new RuntimeException("You must implements " + Callback.class.getSimpleName() + " to Activity");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        saveScrollPosition();
    }

    public void saveScrollPosition() {
        // With no rows laid out there is no first child to measure, so nothing is written and the
        // earlier saved values stay.
        if (mListView.getWrappedList().getChildCount() != 0) {
            int position = mListView.getFirstVisiblePosition();
            // The first child's top is its pixel offset within the list and is negative when the
            // row is partly scrolled off, e.g. -40. Passing the same value to setSelectionFromTop
            // puts that row back at the same spot.
            int offset = mListView.getWrappedList().getChildAt(0).getTop();
            MyPreferenceManager.saveBookshelfScrollY(getActivity(), offset);
            MyPreferenceManager.saveBookshelfScrollPosition(getActivity(), position);
        }
    }

    public void restoreScrollPosition() {
        FragmentActivity activity = getActivity();
        // getActivity is null while the fragment is detached; the saved position is then left
        // unused.
        if (activity != null) {
            int position = MyPreferenceManager.getBookshelfScrollPosition(activity);
            int offset = MyPreferenceManager.getBookshelfScrollY(getActivity());
            mListView.setSelectionFromTop(position, offset);
        }
    }

    /**
     * Only replaces the adapter's entries; the screen changes once notifyDataSetChanged runs, as
     * it does in invalidate.
     */
    public void setBooks(List<Book> books) {
        mAdapter.setBooks(books);
    }

    public void invalidate(Context context) {
        // Every title, episode, cover and status text in the rows depends on this language, so it
        // is set before the redraw.
        Locale language = MyPreferenceManager.getLanguage(context);
        mAdapter.setLanguage(language);
        mAdapter.notifyDataSetChanged();
    }

    // ==============================================================================================
    // Inner classes
    // ==============================================================================================
    static class BookshelfAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        /**
         * setBooks copies entries into this list, so later changes to the caller's list do not
         * reach the rows.
         */
        private List<Book> mBookList;
        private Context mContext;
        private LayoutInflater mInflater;
        /**
         * Highest position that has already faded in. Starting at -1 lets row 0 animate on first
         * display.
         */
        private int mLastAnimationPosition = -1;
        /**
         * Null until setLanguage runs; getView and getHeaderView pass it to every localized Book
         * accessor.
         */
        private Locale mLanguage;

        public BookshelfAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mBookList = new ArrayList<>();
        }

        public void setBooks(List<Book> books) {
            mBookList.clear();
            mBookList.addAll(books);
        }

        @Override
        public int getCount() {
            return mBookList.size();
        }

        @Override
        public Object getItem(int position) {
            return mBookList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;

            // A recycled row already carries its ViewHolder as a tag, so only newly inflated rows
            // are bound.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.bookshelf_row, parent, false);

                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            Book book = mBookList.get(position);

            String title = book.getTitle(mLanguage);
            viewHolder.bookNameTextview.setText(title);

            String episode = book.getVolume(mLanguage) + " " + book.getEpisode(mLanguage);
            viewHolder.episodeTextview.setText(episode);

            final String zipFilePath = book.getZipFilePath(mContext);

            viewHolder.coverImageview.setImageResource(book.getCoverId(mContext, mLanguage));

            Resources resources = mContext.getResources();

            // The zip file on disk decides the row's look: present gives a plain cover and black
            // status text, absent gives a gray-tinted cover and gray text. Both branches set all
            // three properties because a recycled view may come from a row in the other state.
            if (IOUtil.isFileExists(zipFilePath)) {
                viewHolder.coverImageview.setColorFilter(null);
                viewHolder.downloadStatusTextview.setText(Util.getString(mContext, mLanguage, R.string.downloaded));
                viewHolder.downloadStatusTextview.setTextColor(resources.getColor(R.color.black));
            } else {
                viewHolder.coverImageview.setColorFilter(resources.getColor(R.color.gray), PorterDuff.Mode.MULTIPLY);
                viewHolder.downloadStatusTextview.setText(Util.getString(mContext, mLanguage, R.string.not_download_yet));
                viewHolder.downloadStatusTextview.setTextColor(resources.getColor(R.color.gray));
            }

            // Only rows past the highest one shown so far fade in; e.g. after rows 0 to 6 have
            // appeared, scrolling back to row 3 skips the animation, while row 7 plays it.
            if (mLastAnimationPosition < position) {
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.fadein);
                view.startAnimation(animation);
                mLastAnimationPosition = position;
            }

            return view;
        }

        public void setLanguage(Locale language) {
            mLanguage = language;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = mInflater.inflate(R.layout.bookshelf_row_header, parent, false);
            } else {
                view = convertView;
            }

            Book book = mBookList.get(position);
            String volume = book.getVolume(mLanguage);

            TextView volumeTextView = (TextView) view.findViewById(R.id.volume_textview);
            volumeTextView.setText(volume);

            return view;
        }

        @Override
        public long getHeaderId(int position) {
            // Rows with the same volume number share one header; the localized volume text is used
            // only for display.
            return mBookList.get(position).getVolume();
        }

        static class ViewHolder {
            @InjectView(R.id.cover_imageview)
            ImageView coverImageview;

            @InjectView(R.id.book_name_textview)
            TextView bookNameTextview;

            @InjectView(R.id.episode_textview)
            TextView episodeTextview;

            @InjectView(R.id.download_status_textview)
            TextView downloadStatusTextview;

            /**
             * Fills the four annotated fields from the row view by their ids.
             */
            public ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }

    public interface Callback {
        public void onClickedBook(Book book);
    }
}
