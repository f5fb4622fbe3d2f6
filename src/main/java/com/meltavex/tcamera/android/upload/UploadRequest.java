package com.meltavex.tcamera.android.upload;

/** A request that carries a task to the server; tasks are prepared for it. */
public class UploadRequest {
}
