package com.meltavex.tcamera.android.img.recycling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.android.utils.Logger;
import com.meltavex.tcamera.net.ServerApi;
import com.meltavex.tcamera.utils.Md5;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the network into views through a disk cache. A view shows the image of the
 * last URL it was asked for. When the disk is full the oldest cached files are cleared.
 */
public class ImageLoader {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** While set, loads wait: the list is scrolling. */
    static volatile boolean paused;

    public static File getCacheDir() {
        return new File(TCameraApplication.getContext().getCacheDir(), "images");
    }

    public static void setPaused(boolean pause) {
        paused = pause;
    }

    public static void load(final String url, final ImageView view) {
        view.setTag(url);
        if (url == null) {
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** The cached image, fetched first when it is not cached yet; null when that fails. */
    static Bitmap fetch(String url) {
        try {
            while (paused) {
                Thread.sleep(50);
            }
            File file = new File(getCacheDir(), Md5.toMD5(url));
            if (!file.exists()) {
                ServerApi.download(url, file);
            }
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (IOException e) {
            ImageLoadError error = new ImageLoadError(ImageLoadError.isDiskFull(e)
                    ? LoadErrorType.DISK_NO_SPACE : LoadErrorType.NETWORK_DENIED, e);
            Logger.log("ImageLoader", ImageLoadError.getErrorMessage(TCameraApplication.getContext(), error));
            if (error.getType() == LoadErrorType.DISK_NO_SPACE) {
                new ClearOldImagesTask(getCacheDir().getAbsolutePath()).execute();
            }
            return null;
        } catch (InterruptedException e) {
            return null;
        }
    }
}
