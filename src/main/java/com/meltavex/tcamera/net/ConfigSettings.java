package com.meltavex.tcamera.net;

import com.meltavex.tcamera.base.json.Message;

/** A reply callback that is told whether the request reached the server. */
public interface ConfigSettings {
    void onResult(ResultCode code, Message response);
}
