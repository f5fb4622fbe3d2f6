package com.meltavex.tcamera.android.ui.video;

/** Hears how a download ended. */
public interface IROCDownloadListener {
    void OnResult(Boolean succeed, int errorCode);
}
