package com.meltavex.tcamera.net;

import com.meltavex.tcamera.base.json.MessageObject;

/** A reply callback that is told whether the server answered without an error. */
public interface ResponseListener {
    void onResponse(MessageObject response, boolean success);
}
