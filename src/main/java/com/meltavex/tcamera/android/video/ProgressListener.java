package com.meltavex.tcamera.android.video;

/** Hears the video upload of a screen: progress in percent, then success or failure. */
public interface ProgressListener {
    /** A screen that shows no progress need not hear it. */
    default void persent(int progress) {
    }

    void onUploadSuccess(String compressPath, String resourceId);

    void onUploadFailed(String message);
}
