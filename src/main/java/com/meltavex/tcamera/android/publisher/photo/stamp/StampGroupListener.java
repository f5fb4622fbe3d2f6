package com.meltavex.tcamera.android.publisher.photo.stamp;

/** Hears the download of a whole group. */
public interface StampGroupListener {
    void onLoadStart(StampGroupInfo groupInfo);

    void onLoadFailed(StampGroupInfo groupInfo);

    void onLoadSuccess(StampGroupInfo groupInfo);
}
