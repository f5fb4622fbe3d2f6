package com.meltavex.tcamera.android.publisher.photo.stamp;

/** Hears a picked stamp: picked, its fetch given up, or its file ready. */
public interface StampListener {
    void onStampClick(Stamp stamp);

    void onStampCancel(Stamp stamp);

    void onStampReady(Stamp stamp);
}
