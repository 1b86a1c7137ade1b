/*
 * Adds an About item to the host activity's options menu through a fragment that has no view.
 * setup adds the fragment once, tagged with its class name. The item's title is resolved again in
 * the language from preferences each time the menu is prepared, and choosing the item starts
 * AboutActivity.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.Locale;

import jp.zalvefen.android.studyenglishwithcomicbook.AboutActivity;
import jp.zalvefen.android.studyenglishwithcomicbook.R;
import jp.zalvefen.android.studyenglishwithcomicbook.util.MyPreferenceManager;
import jp.zalvefen.android.studyenglishwithcomicbook.util.Util;

public class AboutMenuFragment extends Fragment {
  public static void setup(FragmentActivity activity) {
    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    // The tag lookup keeps the fragment from being added twice, for example when setup runs again
    // after the activity is recreated and the fragment manager has restored the fragment.
    if (fragmentManager.findFragmentByTag(AboutMenuFragment.class.getName()) == null) {
      AboutMenuFragment fragment = new AboutMenuFragment();

      FragmentTransaction tx = fragmentManager.beginTransaction();
      tx.add(fragment, AboutMenuFragment.class.getName());
      tx.commit();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this call the fragment's menu callbacks are never invoked.
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.about, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    Locale locale = MyPreferenceManager.getLanguage(getActivity());
    String title = Util.getString(getActivity(), locale, R.string.about);
    MenuItem menuItem = menu.findItem(R.id.action_about);
    menuItem.setTitle(title);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean consumed;
    switch (item.getItemId()) {
      case R.id.action_about:
        launchAbountActivity();
        consumed = true;
        break;
      default:
        // Other items are left for the activity or other fragments to handle.
        consumed = super.onOptionsItemSelected(item);
        break;
    }
    return consumed;
  }

  private void launchAbountActivity() {
    Intent intent = new Intent(getActivity(), AboutActivity.class);
    startActivity(intent);
  }

}
