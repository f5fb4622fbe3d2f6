package com.meltavex.tcamera.api;

import org.json.JSONObject;

/** Hears a file upload on the main thread: the server's reply, or what went wrong. */
public interface UploadCallback {
    void onSuccess(JSONObject jsonObj);

    void onError(Exception e);
}
