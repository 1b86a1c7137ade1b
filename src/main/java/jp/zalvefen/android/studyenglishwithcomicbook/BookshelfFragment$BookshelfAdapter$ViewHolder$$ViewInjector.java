/*
 * Binds the four views of one bookshelf row to a ViewHolder's fields and clears them again. inject
 * looks up each view by id in the source and casts it to the field's type, while reset sets the
 * same four fields to null.
 */
package jp.zalvefen.android.studyenglishwithcomicbook;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class BookshelfFragment$BookshelfAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final jp.zalvefen.android.studyenglishwithcomicbook.BookshelfFragment.BookshelfAdapter.ViewHolder target, Object source) {
    View view;
    // The description string names the target field, so a missing id can be reported against the
    // field that needed it.
    view = finder.findRequiredView(source, R.id.cover_imageview, "field 'coverImageview'");
    target.coverImageview = (ImageView) view;
    view = finder.findRequiredView(source, R.id.book_name_textview, "field 'bookNameTextview'");
    target.bookNameTextview = (TextView) view;
    view = finder.findRequiredView(source, R.id.episode_textview, "field 'episodeTextview'");
    target.episodeTextview = (TextView) view;
    view = finder.findRequiredView(source, R.id.download_status_textview, "field 'downloadStatusTextview'");
    target.downloadStatusTextview = (TextView) view;
  }

  public static void reset(jp.zalvefen.android.studyenglishwithcomicbook.BookshelfFragment.BookshelfAdapter.ViewHolder target) {
    target.coverImageview = null;
    target.bookNameTextview = null;
    target.episodeTextview = null;
    target.downloadStatusTextview = null;
  }
}
