/*
 * Launches the app with its stock data. It checks that the first screen is the shelf, titled
 * Bookshelf, and that it lists each book's title, episode label and download status under volume
 * headers, with the first cover drawn.
 */
package jp.zalvefen.android.studyenglishwithcomicbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsTheShelfOfBooksJsonUnderVolumeHeaders() throws Exception {
        AppRunner runner = new AppRunner();
        Activity activity = runner.launch().get();

        assertTrue(activity instanceof BookshelfActivity);
        assertEquals("Bookshelf", ((BookshelfActivity) activity).getSupportActionBar().getTitle());
        List<String> texts = AppRunner.texts(activity.findViewById(R.id.bookshelf_fragment));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                "First Conversations", "Volume 1 Episode 1",
                "Asking the Way at the Station", "Volume 1 Episode 2",
                "Ordering at a Restaurant", "Volume 2 Episode 1",
                "Not downloaded yet", "Volume 1", "Volume 2")));
        // Volume 1 holds two episodes, yet its header text shows once, so exactly two header texts
        // appear.
        assertEquals(2, texts.stream().filter(t -> t.equals("Volume 1") || t.equals("Volume 2")).count());
        ImageView cover = (ImageView) activity.findViewById(R.id.cover_imageview);
        // A drawable means the cover image was loaded while launch settled.
        assertNotNull(cover.getDrawable());
    }
}
