package com.meltavex.tcamera.base.json;

/**
 * Any JSON value the server sends: an object ({@link MessageObject}) or an array
 * ({@link MessageArray}).
 */
public abstract class Message {

    static Message wrap(Object value) {
        if (value instanceof org.json.JSONObject) {
            return new MessageObject((org.json.JSONObject) value);
        }
        if (value instanceof org.json.JSONArray) {
            return new MessageArray((org.json.JSONArray) value);
        }
        return null;
    }
}
