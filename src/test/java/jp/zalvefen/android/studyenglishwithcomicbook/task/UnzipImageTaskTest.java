/*
 * Tests UnzipImageTask.doInBackground, which takes a zip path, a password and an entry name and
 * returns the path of the extracted image file. One test checks that only the exact entry is
 * chosen; the other checks that a missing entry or a wrong password throws and leaves no page
 * image in the cache.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.zalvefen.android.studyenglishwithcomicbook.AppRunner;
import net.lingala.zip4j.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnzipImageTaskTest {
    /**
     * Builds a one-page book zip protected by "comic0201"; the task is built with null as its
     * second argument and is run directly on the test thread.
     */
    private String unzip(String password, String imageFileName) throws Exception {
        String zip = AppRunner.putBookZip("comic_02_01", 1, "comic0201").getPath();
        return new UnzipImageTask(AppRunner.context(), null).doInBackground(zip, password, imageFileName);
    }

    @Test
    public void anEntryWhoseNameOnlyEndsWithTheImageNameIsNotExtracted() throws Exception {
        File zip = new File(AppRunner.context().getCacheDir(), "two_books.zip");
        ZipFile target = new ZipFile(zip, "pw".toCharArray());
        for (String name : new String[] {"comic_01_01_en_001.jpg", "extra_comic_01_01_en_001.jpg"}) {
            // Each entry's content is its own name, so reading the extracted file shows which of
            // the two entries was taken.
            target.addStream(new ByteArrayInputStream(name.getBytes(StandardCharsets.UTF_8)), AppRunner.encryptedEntry(name));
        }
        String image = new UnzipImageTask(AppRunner.context(), null).doInBackground(zip.getPath(), "pw", "comic_01_01_en_001.jpg");
        assertEquals("comic_01_01_en_001.jpg", new String(Files.readAllBytes(new File(image).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void missingEntryAndWrongPasswordFailWithoutLeavingAnImage() throws Exception {
        try {
            unzip("comic0201", "comic_02_01_en_005.jpg");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Not found the file in the zip file"));
        }
        try {
            unzip("wrong", "comic_02_01_en_000.jpg");
            fail();
        } catch (RuntimeException e) {
            // A wrong password surfaces as a RuntimeException wrapping an IOException, not as the
            // not-found message.
            assertTrue(e.getCause() instanceof IOException);
        }
        File cache = AppRunner.context().getCacheDir();
        // The filter counts any comic_02_01_en_00N.jpg left in the cache; either failure leaving a
        // file would make this nonzero.
        assertEquals(0, cache.list((dir, name) -> name.startsWith("comic_02_01_en_00") && name.endsWith(".jpg")).length);
    }
}
