/*
 * Hears a request with its reply as a JSON object.
 */
package com.meltavex.tcamera.net;

import com.meltavex.tcamera.base.json.MessageObject;

public interface INetResponse {
    void response(Request request, MessageObject jsonObject);
}
