/*
 * Supplies a book's pages, advertisement pages included, to a pager in reverse order as
 * PageFragments.
 */
package jp.zalvefen.android.studyenglishwithcomicbook;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import jp.zalvefen.android.studyenglishwithcomicbook.entity.Book;

public class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private static final String LOG_TAG = MyFragmentStatePagerAdapter.class.getSimpleName();
    private Book mBook;

    public MyFragmentStatePagerAdapter(FragmentManager fm, Book book) {
        super(fm);
        mBook = book;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions map backwards: with 10 pages, position 0 shows page 9 and position 9 shows
        // page 0.
        int page = mBook.getPagesWithAdvertisement() - position - 1;
        return PageFragment.obtain(mBook, page);
    }

    @Override
    public int getCount() {
        return mBook.getPagesWithAdvertisement();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Page " + position;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every fragment whenever it is told the data has
        // changed.
        return POSITION_NONE;
    }
}
