/*
 * Stand-in for the maker's HTTP library: the callback base of a file download. A download calls
 * onProgress as bytes arrive, then onSuccess with the file or onFailure with the cause; each does
 * nothing unless overridden.
 */
package com.meltavex.http;

public class FileDownloadHandler {
    public void onProgress(int done, int total) {
    }

    public void onSuccess(Object file) {
    }

    public void onFailure(Throwable error, Object file) {
    }
}
