package com.meltavex.tcamera.android.video;

/** Holds the one VideoUploadManager, created on first use. */
class InstanceHolder {
    static final VideoUploadManager instance = new VideoUploadManager();
}
