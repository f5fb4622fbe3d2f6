package com.meltavex.tcamera.android.video;

/** The queue of video uploads. */
public class UploadQueue {
    private static final UploadQueue INSTANCE = new UploadQueue();
    private volatile boolean enabled;

    public static UploadQueue getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
