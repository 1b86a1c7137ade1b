package jp.zalvefen.android.studyenglishwithcomicbook.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;

import jp.zalvefen.android.studyenglishwithcomicbook.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnzipImageTaskTest {
    private String unzip(String password, String imageFileName) throws Exception {
        String zip = AppRunner.putBookZip("comic_02_01", 1, "comic0201").getPath();
        return new UnzipImageTask(AppRunner.context(), null).doInBackground(zip, password, imageFileName);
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
            assertTrue(e.getCause() instanceof IOException);
        }
        File cache = AppRunner.context().getCacheDir();
        assertEquals(0, cache.list((dir, name) -> name.startsWith("comic_02_01_en_00") && name.endsWith(".jpg")).length);
    }
}
