package com.meltavex.tcamera.android.upload;

/** Where a task's upload stands. */
public class UploadState {
}
