/*
 * Saves a remote video to a file named from the MD5 of its URL. download checks connectivity
 * first; online, it fetches on a background task, then posts to the main looper, where the
 * callback hears success or an error and the listener hears the result last.
 */
package com.meltavex.tcamera.android.ui.video;

import android.os.Handler;
import android.os.Looper;

import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.android.utils.Logger;
import com.meltavex.tcamera.net.BackgroundTasks;
import com.meltavex.tcamera.net.ServerApi;
import com.meltavex.tcamera.utils.Md5;

import java.io.File;
import java.io.IOException;

/** Downloads videos into the app's video folder; the callbacks come on the main thread. */
public class VideoDownloader {
    /** The download failed: the network or the server. */
    public static final int ERROR_DOWNLOAD = 1;

    /** Where the video at the URL is saved, or "" when the folder cannot be had. */
    public static String getSavePath(String url) {
        // getStoragePath tries to create the folder; if it still is not a directory, the empty
        // path is returned.
        File dir = new File(Logger.getStoragePath("video"));
        return dir.isDirectory() ? new File(dir, Md5.toMD5(url) + ".mp4").getAbsolutePath() : "";
    }

    public static void download(final String url, final String path, final IROCDownloadListener listener,
                                final IROCDownloadCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        // When offline, only the callback hears of it; the listener is not called.
        if (!Logger.checkNetwork(TCameraApplication.getContext(), false)) {
            callBack.onWaitingForNetChg();
            return;
        }
        BackgroundTasks.execute(new Runnable() {
            @Override
            public void run() {
                final File file = new File(path);
                boolean done;
                try {
                    ServerApi.download(url, file);
                    done = true;
                } catch (IOException e) {
                    done = false;
                }
                // A final copy is needed because the posted Runnable can only capture effectively
                // final locals.
                final boolean succeed = done;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (succeed) {
                            // The file's full length is sent as both current and total, so a
                            // progress display reads complete just before success.
                            callBack.onDownloadProgressChange(file.length(), file.length());
                            callBack.onDownloadSuccess(path);
                        } else {
                            callBack.onDownloadError(ERROR_DOWNLOAD);
                        }
                        listener.OnResult(succeed, succeed ? 0 : ERROR_DOWNLOAD);
                    }
                });
            }
        });
    }
}
