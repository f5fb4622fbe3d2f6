package com.meltavex.tcamera.android.upload;

/** Holds the one QueueDataHelper, created on first use. */
class QueueDataHelperHolder {
    static final QueueDataHelper INSTANCE = new QueueDataHelper();
}
