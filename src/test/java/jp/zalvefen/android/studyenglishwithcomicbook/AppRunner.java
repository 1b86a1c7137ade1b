package jp.zalvefen.android.studyenglishwithcomicbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.zalvefen.android.studyenglishwithcomicbook.util.Environment;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Starts the app as Android does and runs its AsyncTasks, its main looper and Picasso's threads
 * until all is quiet. Used by the launcher and the tests.
 */
public class AppRunner {
    public final PausedExecutorService tasks = new PausedExecutorService();

    public AppRunner() {
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // This machine has no internet: Mixpanel, seeing no network, sends nothing.
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The manifest's MAIN/LAUNCHER activity, started by the intent Android would send. */
    @SuppressWarnings("unchecked")
    public ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context().getPackageName());
        List<ResolveInfo> found = context().getPackageManager().queryIntentActivities(intent, 0);
        String name = found.get(0).activityInfo.name;
        intent.setClassName(context(), name);
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup();
        settle();
        return controller;
    }

    public void settle() {
        for (int round = 0; round < 50; round++) {
            int ran = tasks.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            if (ran == 0 && !tasks.hasQueuedTasks()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                shadowOf(Looper.getMainLooper()).idle();
                if (!tasks.hasQueuedTasks() && round > 2) {
                    return;
                }
            }
        }
    }

    /** The list inside the shelf's sticky-header view, which holds the rows. */
    public static ListView shelfList(Activity shelf) {
        return ((StickyListHeadersListView) shelf.findViewById(R.id.bookshelf_fragment)).getWrappedList();
    }

    /** Clicks the shelf's row of the book at the position, as a tap on it does. */
    public static void clickRow(Activity shelf, int position) {
        ListView list = shelfList(shelf);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /**
     * Writes the book's zip where a finished download would: its pages, in both languages, are the
     * introduction's images, encrypted with the given password.
     */
    public static File putBookZip(String fileName, int pages, String password) throws IOException {
        File introduction = new File(context().getCacheDir(), "source.zip");
        try (InputStream in = context().getAssets().open("introduction.zip")) {
            Files.copy(in, introduction.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        net.lingala.zip4j.ZipFile source = new net.lingala.zip4j.ZipFile(introduction, "password".toCharArray());
        File zip = new File(Environment.getZipFileDirectoryPath(context()), fileName + ".zip");
        net.lingala.zip4j.ZipFile target = new net.lingala.zip4j.ZipFile(zip, password.toCharArray());
        for (String language : new String[] {"en", "ja"}) {
            for (int page = 0; page < pages; page++) {
                try (InputStream in = source.getInputStream(source.getFileHeader(String.format("introduction_%s_%03d.jpg", language, page)))) {
                    target.addStream(in, encryptedEntry(String.format("%s_%s_%03d.jpg", fileName, language, page)));
                }
            }
        }
        introduction.delete();
        return zip;
    }

    /** A zip entry of that name, encrypted with ZipCrypto as the books' zips are. */
    public static ZipParameters encryptedEntry(String name) {
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        parameters.setFileNameInZip(name);
        return parameters;
    }

    /**
     * Settles until the condition holds, for threads that the app does not run as tasks; the clock
     * moves on 50 ms a round, as Picasso delivers its images in delayed batches.
     */
    public void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            settle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("Timed out");
        }
    }

    /** Every TextView's text under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
