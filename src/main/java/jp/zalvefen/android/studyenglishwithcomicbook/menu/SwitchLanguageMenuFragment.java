/*
 * Adds a menu item that toggles the app's language, using the same viewless-fragment pattern as
 * AboutMenuFragment. setup adds the fragment once under its class-name tag, and the item's title
 * is refreshed from the language preference each time the menu is prepared. Selecting the item
 * records analytics events and then calls BaseActivity.toggleLanguage.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.menu;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.uphyca.galette.GAlette;
import com.uphyca.galette.SendEvent;

import java.util.Locale;

import jp.zalvefen.android.studyenglishwithcomicbook.BaseActivity;
import jp.zalvefen.android.studyenglishwithcomicbook.R;
import jp.zalvefen.android.studyenglishwithcomicbook.util.Mixpanel;
import jp.zalvefen.android.studyenglishwithcomicbook.util.MyPreferenceManager;
import jp.zalvefen.android.studyenglishwithcomicbook.util.Util;

@GAlette.Baked
public class SwitchLanguageMenuFragment extends Fragment {
  public static void setup(BaseActivity activity) {
    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    if (fragmentManager.findFragmentByTag(SwitchLanguageMenuFragment.class.getName()) == null) {
      SwitchLanguageMenuFragment fragment = new SwitchLanguageMenuFragment();

      FragmentTransaction tx = fragmentManager.beginTransaction();
      tx.add(fragment, SwitchLanguageMenuFragment.class.getName());
      tx.commit();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The cast in toggleLanguage relies on this check, so hosting the fragment in any other
    // activity fails at attach time.
    if (!(activity instanceof BaseActivity)) {
      throw new RuntimeException("Activity is not BaseActivity");
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.switch_language, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    Activity activity = getActivity();
    // When getActivity returns null, the title keeps the text inflated from the menu resource.
    if (activity != null) {
      Locale locale = MyPreferenceManager.getLanguage(activity);
      String title = Util.getString(getActivity(), locale, R.string.switch_language);
      MenuItem menuItem = menu.findItem(R.id.action_switch_language);
      menuItem.setTitle(title);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean consumed;
    switch (item.getItemId()) {
      case R.id.action_switch_language:
        toggleLanguage();
        // Returning true stops the selection from being passed on to other handlers.
        consumed = true;
        break;
      default:
        consumed = super.onOptionsItemSelected(item);
        break;
    }
    return consumed;
  }

  /**
   * Records a Mixpanel event by name with a null second argument, and through the annotation on
   * this method an event with the given category, action and label, before the activity switches
   * language.
   */
  @SendEvent(category = "UX_Action", action = "Function", label = "Switch Language by Menu Button")
  private void toggleLanguage() {
    Mixpanel.get().track("Switch Language by Menu Button", null);

    ((BaseActivity)getActivity()).toggleLanguage();
  }
}
