package com.meltavex.tcamera.android.video;

/** Hears a file upload: its progress in percent, then the server's key for the file. */
public interface UploadListener {
    void onProgressUpdate(int progress);

    void onComplete(String fileKey);
}
