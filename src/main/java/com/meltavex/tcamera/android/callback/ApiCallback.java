package com.meltavex.tcamera.android.callback;

/** Hears an API call on the main thread: it starts, then succeeds or fails with the server's error. */
public interface ApiCallback {
    void onStart();

    void onSuccess();

    void onError(long errorCode, String error, String errorDescription);
}
