package com.meltavex.tcamera.android.publisher.helper;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.android.base.activity.BaseActivity;
import com.meltavex.tcamera.android.publisher.photo.stamp.BannerAdapter;
import com.meltavex.tcamera.android.publisher.photo.stamp.Stamp;
import com.meltavex.tcamera.android.publisher.photo.stamp.StampListener;
import com.meltavex.tcamera.android.ui.animator.LoadingAnimator;
import com.meltavex.tcamera.android.utils.Logger;
import com.meltavex.tcamera.net.BackgroundTasks;
import com.meltavex.tcamera.net.ServerApi;

import java.io.File;
import java.io.IOException;

/** Fetching, marking and counting stamps. */
public class StampHelper {

    /** Where a stamp's file lies once fetched. */
    public static File stampFile(Stamp stamp) {
        return new File(TCameraApplication.getContext().getFilesDir(), "stamps/" + stamp.id + ".png");
    }

    /** Fetches the stamp's file unless it is there already; true when it is there. */
    public static boolean fetchFile(Stamp stamp) {
        File file = stampFile(stamp);
        try {
            if (!file.exists()) {
                ServerApi.download(stamp.fileUrl, file);
            }
            stamp.localPath = file.getAbsolutePath();
            return true;
        } catch (IOException e) {
            Logger.logException(e);
            return false;
        }
    }

    /** Fetches the stamp's file off the main thread, then tells the listener on the host's. */
    public static void loadStamp(final Stamp stamp, final StampListener listener, final boolean showProgress,
                                 final BaseActivity host) {
        if (showProgress) {
            LoadingAnimator.show(host, null, R.string.loading, null, false);
        }
        BackgroundTasks.execute(new Runnable() {
            @Override
            public void run() {
                final boolean ready = fetchFile(stamp);
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (showProgress) {
                            LoadingAnimator.dismiss(host, 0, "");
                        }
                        if (ready) {
                            listener.onStampReady(stamp);
                        } else {
                            listener.onStampCancel(stamp);
                        }
                    }
                });
            }
        });
    }

    /** Counts one more use of the stamp. */
    public static void recordStampUse(Stamp stamp) {
        android.content.SharedPreferences uses = TCameraApplication.getContext()
                .getSharedPreferences("stamp_use", Context.MODE_PRIVATE);
        String key = String.valueOf(stamp.id);
        uses.edit().putInt(key, uses.getInt(key, 0) + 1).commit();
    }

    /** The download mark shows on a stamp whose file is not fetched yet. */
    public static void bindStampIndicator(Stamp stamp, ImageView indicator) {
        indicator.setImageResource(R.drawable.stamp_download);
        indicator.setVisibility(stampFile(stamp).exists() ? View.GONE : View.VISIBLE);
    }

    /** A banner without a group links to a page, which opens in the browser. */
    public static void handleBannerClick(FragmentActivity activity, Stamp banner, BannerAdapter adapter) {
        if (!TextUtils.isEmpty(banner.linkUrl)) {
            Logger.openUrl(banner.linkUrl, activity);
        }
    }
}
