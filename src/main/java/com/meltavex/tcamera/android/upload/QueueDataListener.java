package com.meltavex.tcamera.android.upload;

import java.util.List;
import java.util.Map;

/** Hears the upload list: its rows by key, and the keys in order. */
public interface QueueDataListener {
    void onDataLoaded(Map data, List keys);
}
