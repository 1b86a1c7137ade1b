/*
 * Opens the bundled introduction in ViewerActivity, first copying its zip out of the assets when
 * it is not yet at the book's zip path. getIntroductionBook builds a new Book describing the
 * introduction on every call. That Book's zip path decides whether the copy is needed, and the
 * Book is passed to the viewer as an intent extra. If the copy fails, the user sees a short toast
 * in the stored language and no activity is started.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.Locale;

import jp.zalvefen.android.studyenglishwithcomicbook.R;
import jp.zalvefen.android.studyenglishwithcomicbook.ViewerActivity;
import jp.zalvefen.android.studyenglishwithcomicbook.entity.Book;
import jp.zalvefen.android.studyenglishwithcomicbook.task.CopyFileFromAsset;

/**
 * 説明書をロードする処理を集約したクラス
 */
public class IntroductionManager {
    /**
     * 説明書の起動リクエストを発行する
     * {@link ViewerActivity} を経由して説明書は起動される
     *
     * @param context
     */
    public static void requestLaunchIntroduction(final Context context) {
        Book book = getIntroductionBook();

        // The asset copy below writes to this same path, so later calls find the file and launch
        // right away.
        final String zipFilePath = book.getZipFilePath(context);

        if (IOUtil.isFileExists(zipFilePath)) {
            performLaunchIntroduction(context);

        } else {
            String assetFileName = "introduction.zip";
            // CopyFileFromAsset does the copy, and the viewer starts only from its success
            // callback, after the zip is in place.
            CopyFileFromAsset task = new CopyFileFromAsset(context, new CopyFileFromAsset.Callback() {
                @Override
                public void onSuccessToCopyFile() {
                    performLaunchIntroduction(context);
                }

                @Override
                public void onFailedToCopyFile() {
                    Locale language = MyPreferenceManager.getLanguage(context);
                    // Util.getString is given the language stored in preferences, not the device
                    // locale.
                    String message = Util.getString(context, language, R.string.failed_to_launch_introduction);
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
            task.execute(assetFileName, zipFilePath);
        }
    }

    /**
     * 説明書を起動する
     * ただし、 Asset に封入した ZIP ファイルが存在していることが起動の条件とする
     *
     * @param context
     * @see #requestLaunchIntroduction(android.content.Context)
     */
    public static void performLaunchIntroduction(Context context) {
        Book book = getIntroductionBook();

        // No FLAG_ACTIVITY_NEW_TASK is added, so context has to be an Activity for startActivity
        // to succeed.
        Intent intent = new Intent(context, ViewerActivity.class);
        intent.putExtra(ViewerActivity.EXTRA_BOOK, book);
        context.startActivity(intent);
    }

    private static Book getIntroductionBook() {
        // Fixed values for the bundled introduction: name "introduction", volume 1, nine pages,
        // the zip's password, and no advertisements.
        Book book = new Book();
        book.setFileName("introduction");
        book.setVolume(1);
        book.setPassword("password");
        book.setPages(9);
        book.setShowAdvertisement(false);
        return book;
    }
}
