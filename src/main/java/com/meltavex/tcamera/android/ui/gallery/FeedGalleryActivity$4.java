package com.meltavex.tcamera.android.ui.gallery;

import com.meltavex.http.FileDownloadHandler;
import com.meltavex.tcamera.android.img.MediaFileUtils;
import com.meltavex.tcamera.android.utils.Logger;

import java.io.File;

class FeedGalleryActivity$4 extends FileDownloadHandler {

    final FeedGalleryActivity activity;
    final String filePath;

    FeedGalleryActivity$4(FeedGalleryActivity activity, String s) {
        super();
        this.activity = activity;
        filePath = s;
    }

    @Override
    public void onProgress(int i, int j) {
        super.onProgress(i, j);
    }

    /**
     * Saves the path given at construction, not the File passed in, then shows a toast.
     */
    public void onSuccess(File obj) {
        Logger.log((Object) "FeedGalleryActivity", "VideoDownload onSuccess ! ");
        File file = new File(filePath);
        if (file != null) {
            MediaFileUtils.saveToGallery(activity, filePath);
            Logger.showToast(activity.getResources().getString(2131100315), false);
        } else {
            Logger.log((Object) "FeedGalleryActivity", "saveDownloadFile not success... ");
            Logger.showToast(activity.getResources().getString(2131100316), false);
        }
    }

    @Override
    public void onSuccess(Object obj) {
        onSuccess((File) obj);
    }

    /**
     * After the base handling, a toast is shown and the activity is closed.
     */
    public void onFailure(Throwable throwable, File file) {
        super.onFailure(throwable, file);
        Logger.showToast("\u52A0\u8F7D\u89C6\u9891\u6587\u4EF6\u51FA\u9519...", false);
        activity.finish();
    }

    @Override
    public void onFailure(Throwable throwable, Object obj) {
        onFailure(throwable, (File) obj);
    }

}
