package com.meltavex.tcamera.android.publisher;

/** Hears the composition of a recording into a video. */
public interface VideoComposeListener {
    void onVideoComposeSuccess();

    void onVideoComposeFailed();

    void onVideoComposeStopped();
}
