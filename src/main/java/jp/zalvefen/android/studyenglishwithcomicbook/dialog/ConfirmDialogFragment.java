/*
 * Builds an alert dialog with a title, a message and up to two buttons, all taken from its
 * argument Bundle, and reports which button was pressed to the host activity. Each obtain factory
 * packs either literal strings or resource ids into the arguments. onAttach checks the required
 * dialog id and the host's Callback type. onCreateDialog then resolves each text, preferring a
 * literal string over its id, and wires the button listeners. The dialog id and optional
 * Parcelable tag are echoed back in every callback, so one activity can tell several dialogs
 * apart.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import java.util.Locale;

import jp.zalvefen.android.studyenglishwithcomicbook.util.MyPreferenceManager;
import jp.zalvefen.android.studyenglishwithcomicbook.util.Util;

public class ConfirmDialogFragment extends DialogFragment {
  /**
   * Argument keys. Each text has a literal-string key and a resource-id key, and the string key
   * wins when both are present.
   */
  public static final String EXTRA_DIALOG_ID = "dialog_id";
  public static final String EXTRA_TAG = "tag";
  public static final String EXTRA_TITLE = "title";
  public static final String EXTRA_TITLE_ID = "title_id";
  public static final String EXTRA_MESSAGE = "message";
  public static final String EXTRA_MESSAGE_ID = "message_id";
  public static final String EXTRA_POSITIVE_BUTTON = "positive_button";
  public static final String EXTRA_POSITIVE_BUTTON_ID = "positive_button_id";
  public static final String EXTRA_NEGATIVE_BUTTON = "negative_button";
  public static final String EXTRA_NEGATIVE_BUTTON_ID = "negative_button_id";

  /**
   * Set in onAttach from the host activity and read by both button listeners; the dialog id and
   * tag are copied from the arguments at the same moment.
   */
  private Callback mCallback;
  private int mDialogId;
  private Parcelable mTag;

  public interface Callback {
    void onPositiveButtonClick(int dialogId, Parcelable tag);

    void onNegativeButtonClick(int dialogId, Parcelable tag);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Arguments must have been set before attach, as both obtain factories do. The dialog id is
    // the only required key; a missing tag leaves mTag null, and that null is passed to the
    // callbacks.
    Bundle arguments = getArguments();
    if (!arguments.containsKey(EXTRA_DIALOG_ID)) {
      throw new RuntimeException("You must contain DIALOG_ID in argument");
    }

    mDialogId = arguments.getInt(EXTRA_DIALOG_ID);
    mTag = arguments.getParcelable(EXTRA_TAG);
    // The host activity receives the clicks, so attaching to an activity that does not implement
    // Callback fails at once rather than at the first click.
    if (!(activity instanceof Callback)) {
      throw new RuntimeException("You must implements Callback to Activity");
    }

    mCallback = (Callback) activity;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Texts are resolved through Util.getString in the language stored in preferences, not taken
    // straight from the device resources.
    Locale locale = MyPreferenceManager.getLanguage(getActivity());
    Bundle arguments = getArguments();

    String title = getTitleFromArgument(arguments, locale);
    String message = getMessageFromArgument(arguments, locale);
    String positiveButton = getPositiveButtonFromArgument(arguments, locale);
    String negativeButton = getNegativeButtonFromArgument(arguments, locale);

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(title);
    builder.setMessage(message);

    // A null or empty label omits the button. The string factory stores null labels under their
    // keys, so passing null there gives a dialog without that button.
    if (!TextUtils.isEmpty(positiveButton)) {
      builder.setPositiveButton(
              positiveButton,
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  mCallback.onPositiveButtonClick(mDialogId, mTag);
                }
              }
      );
    }

    if (!TextUtils.isEmpty(negativeButton)) {
      builder.setNegativeButton(
              negativeButton,
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  mCallback.onNegativeButtonClick(mDialogId, mTag);
                }
              }
      );
    }

    return builder.create();
  }

  private String getTitleFromArgument(Bundle arguments, Locale locale) {
    String title;
    // Key presence, not value, decides the branch: a null title passed to the string factory still
    // takes this branch and returns null.
    if (arguments.containsKey(EXTRA_TITLE)) {
      title = arguments.getString(EXTRA_TITLE);
    } else {
      int titleId = arguments.getInt(EXTRA_TITLE_ID);
      title = Util.getString(getActivity(), locale, titleId);
    }
    return title;
  }

  private String getMessageFromArgument(Bundle arguments, Locale locale) {
    String message;
    if (arguments.containsKey(EXTRA_MESSAGE)) {
      message = arguments.getString(EXTRA_MESSAGE);
    } else {
      int messageId = arguments.getInt(EXTRA_MESSAGE_ID);
      message = Util.getString(getActivity(), locale, messageId);
    }
    return message;
  }

  private String getPositiveButtonFromArgument(Bundle arguments, Locale locale) {
    String positiveButton;
    // Falls back to the resource id only when no literal label key exists, and to null when
    // neither key exists, which onCreateDialog treats as no button.
    if (arguments.containsKey(EXTRA_POSITIVE_BUTTON)) {
      positiveButton = arguments.getString(EXTRA_POSITIVE_BUTTON);
    } else if (arguments.containsKey(EXTRA_POSITIVE_BUTTON_ID)) {
      int positiveButtonId = arguments.getInt(EXTRA_POSITIVE_BUTTON_ID);
      positiveButton = Util.getString(getActivity(), locale, positiveButtonId);
    } else {
      positiveButton = null;
    }
    return positiveButton;
  }

  private String getNegativeButtonFromArgument(Bundle arguments, Locale locale) {
    String negativeButton;
    if (arguments.containsKey(EXTRA_NEGATIVE_BUTTON)) {
      negativeButton = arguments.getString(EXTRA_NEGATIVE_BUTTON);
    } else if (arguments.containsKey(EXTRA_NEGATIVE_BUTTON_ID)) {
      int negativeButtonId = arguments.getInt(EXTRA_NEGATIVE_BUTTON_ID);
      negativeButton = Util.getString(getActivity(), locale, negativeButtonId);
    } else {
      negativeButton = null;
    }
    return negativeButton;
  }

  /**
   * Stores every text as a literal string, so none of the id keys are read later; null arguments
   * are stored as null values under their keys.
   */
  public static ConfirmDialogFragment obtain(
          int dialogId,
          String title,
          String message,
          String positiveButton,
          String negativeButton,
          Parcelable tag) {
    Bundle argument = new Bundle();
    argument.putInt(EXTRA_DIALOG_ID, dialogId);
    argument.putString(EXTRA_TITLE, title);
    argument.putString(EXTRA_MESSAGE, message);
    argument.putString(EXTRA_POSITIVE_BUTTON, positiveButton);
    argument.putString(EXTRA_NEGATIVE_BUTTON, negativeButton);
    argument.putParcelable(EXTRA_TAG, tag);

    ConfirmDialogFragment fragment = new ConfirmDialogFragment();
    fragment.setArguments(argument);
    return fragment;
  }

  /**
   * dialogId, titleId and messageId are unboxed into putInt and so must be non-null. A null button
   * id leaves its key out, which removes that button.
   */
  public static ConfirmDialogFragment obtain(
          Integer dialogId,
          Integer titleId,
          Integer messageId,
          Integer positiveButtonId,
          Integer negativeButtonId,
          Parcelable tag) {
    Bundle argument = new Bundle();
    argument.putInt(EXTRA_DIALOG_ID, dialogId);
    argument.putInt(EXTRA_TITLE_ID, titleId);
    argument.putInt(EXTRA_MESSAGE_ID, messageId);
    if (positiveButtonId != null) {
      argument.putInt(EXTRA_POSITIVE_BUTTON_ID, positiveButtonId);
    }
    if (negativeButtonId != null) {
      argument.putInt(EXTRA_NEGATIVE_BUTTON_ID, negativeButtonId);
    }
    argument.putParcelable(EXTRA_TAG, tag);

    ConfirmDialogFragment fragment = new ConfirmDialogFragment();
    fragment.setArguments(argument);
    return fragment;
  }
}
