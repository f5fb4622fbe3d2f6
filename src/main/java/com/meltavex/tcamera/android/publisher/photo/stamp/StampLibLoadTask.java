package com.meltavex.tcamera.android.publisher.photo.stamp;

/** Loads the groups and the banners of the stamp library; its callbacks show them. */
class StampLibLoadTask {
    private final StampLibActivity activity;

    StampLibLoadTask(StampLibActivity activity) {
        this.activity = activity;
    }

    void executeTask() {
        activity.dataLoader.loadGroups(activity.groupCallback);
        activity.dataLoader.loadBanners(activity.loadCallback);
    }
}
