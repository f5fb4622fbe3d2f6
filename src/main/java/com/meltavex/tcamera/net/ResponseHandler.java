/*
 * Hears a request together with its parsed reply, object or array.
 */
package com.meltavex.tcamera.net;

import com.meltavex.tcamera.base.json.Message;

public interface ResponseHandler {
    void onResponse(Request request, Message message);
}
