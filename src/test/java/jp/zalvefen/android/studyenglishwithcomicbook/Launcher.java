/*
 * Launches the app through AppRunner, which settles its tasks and looper before returning. It then
 * prints the action bar title and, for each row the shelf list has laid out, the volume header the
 * row carries and the visible texts of its item. Last, it draws the whole window into an ARGB
 * bitmap and saves it as a PNG; the native graphics mode makes that drawing real pixels.
 */
package jp.zalvefen.android.studyenglishwithcomicbook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import se.emilsjolander.stickylistheaders.WrapperView;

/**
 * The README's start command: starts the app under Robolectric, prints what the shelf shows and
 * writes target/screen.png. Kept out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        AppRunner runner = new AppRunner();
        Activity activity = runner.launch().get();
        System.out.println("Title: " + ((BaseActivity) activity).getSupportActionBar().getTitle());
        View root = activity.getWindow().getDecorView();
        ListView list = AppRunner.shelfList(activity);
        // Only laid-out children are walked, not every adapter item, so rows below the screen are
        // not printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            WrapperView row = (WrapperView) list.getChildAt(i);
            if (row.hasHeader()) {
                System.out.println("[" + ((TextView) row.getHeader()).getText() + "]");
            }
            System.out.println("  " + String.join(" | ", AppRunner.texts(row.getItem())));
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
