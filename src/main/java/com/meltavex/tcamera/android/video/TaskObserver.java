package com.meltavex.tcamera.android.video;

/** Hears a task of the upload queue that wants its next step. */
public interface TaskObserver {
    void onTaskStatusChange(UploadTask uploadTask);
}
