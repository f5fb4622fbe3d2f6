/*
 * Receives one download's events: the saved path on success, byte progress, an error code,
 * cancellation, or a wait for a URL or network.
 */
package com.meltavex.tcamera.android.ui.video;

/** Hears a download as it goes. */
public interface IROCDownloadCallBack {
    void onDownloadSuccess(String path);

    void onDownloadProgressChange(long currentSize, long totalSize);

    void onDownloadError(int errorCode);

    void onDownloadCancel();

    void onWaitingForUrl();

    void onWaitingForNetChg();
}
