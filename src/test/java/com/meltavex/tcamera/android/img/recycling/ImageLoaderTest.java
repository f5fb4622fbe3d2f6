/*
 * Exercises the image cache. One test loads an image from the stub server into a recycling view
 * and checks that one cached file appears. Two tests hand ClearOldImagesTask a synthetic folder to
 * show how much it trims. cacheWith builds those folders with modification times that fall as the
 * index rises, so f0 is the newest file.
 */
package com.meltavex.tcamera.android.img.recycling;

import static com.meltavex.tcamera.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.TestSupport;
import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.meltavex.tcamera.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void loadImageShowsTheServersImageThroughTheCache() throws Exception {
        StubServer server = TestSupport.server();
        AutoAttachRecyclingImageView view = new AutoAttachRecyclingImageView(TCameraApplication.getContext());
        view.loadImage(server.stamps.imageUrl(1));
        waitFor(() -> view.getDrawable() != null);
        // Exactly one entry is expected, which holds only if the cache folder held nothing before
        // this test.
        assertEquals(1, ImageLoader.getCacheDir().list().length);
    }

    private static File cacheWith(int count) throws IOException {
        File dir = new File(TCameraApplication.getContext().getCacheDir(), "clear-" + count);
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            File file = new File(dir, "f" + i);
            file.createNewFile();
            // Times run from count * 1,000,000 ms down to 1,000,000 ms. With count 150, f0 gets
            // 150,000,000 and f149 gets 1,000,000, so higher indices are older.
            file.setLastModified(1000000L * (count - i));
        }
        return dir;
    }

    @Test
    public void clearingDeletesTheOldestThirdOfAFullCache() throws Exception {
        File dir = cacheWith(150);
        new ClearOldImagesTask(dir.getAbsolutePath()).execute();
        // Of 150 files the 50 oldest (f100 to f149) must go, leaving 100, and the loop checks that
        // each survivor is one of the newest hundred.
        waitFor(() -> dir.list().length == 100);
        for (int i = 0; i < 100; i++) {
            assertTrue(new File(dir, "f" + i).exists());
        }
        assertFalse(new File(dir, "f149").exists());
    }

    @Test
    public void aCacheOfAHundredFilesIsKeptAndTheToastSaysTheDiskIsFull() throws Exception {
        File dir = cacheWith(100);
        // At exactly 100 files nothing is deleted, and the task reports through the no-space toast
        // instead.
        new ClearOldImagesTask(dir.getAbsolutePath()).execute();
        String noSpace = TCameraApplication.getContext().getString(R.string.dash_cam_sytem_no_space);
        waitFor(() -> noSpace.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, dir.list().length);
    }
}
