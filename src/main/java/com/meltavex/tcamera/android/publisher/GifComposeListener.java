package com.meltavex.tcamera.android.publisher;

/** Hears the composition of a video into a GIF; finished follows each outcome. */
public interface GifComposeListener {
    void onGifComposeSuccess();

    void onGifComposeFailed();

    void onGifComposeStopped();

    void onGifComposeFinished(boolean isUserStop);
}
