package com.meltavex.tcamera.base.json;

import org.json.JSONException;
import org.json.JSONTokener;

public final class MessageParser {
    private MessageParser() {
    }

    /** Parses JSON text; text that is not an object or an array gives null. */
    public static Message parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Message.wrap(new JSONTokener(text).nextValue());
        } catch (JSONException e) {
            return null;
        }
    }
}
