package com.meltavex.tcamera.net;

import com.meltavex.tcamera.base.json.MessageObject;

/** The status part of a server reply: code 0 is success. */
public class StatusBean {
    private int code = -1;

    public void parse(MessageObject json) {
        code = (int) json.getLong("code", -1);
    }

    public int getCode() {
        return code;
    }
}
