/*
 * Wraps an org.json object with getters that turn missing keys into null or a default, and a
 * chainable put that swaps nested Message wrappers for their org.json values.
 */
package com.meltavex.tcamera.base.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object. Getters give null or 0 for a missing key.
 */
public class MessageObject extends Message {
    final JSONObject json;

    public MessageObject() {
        this(new JSONObject());
    }

    MessageObject(JSONObject json) {
        this.json = json;
    }

    public String getString(String key) {
        // isNull is true both for a missing key and for JSON null, so both give null; any other
        // value is turned into text, e.g. the number 5 gives "5".
        return json.isNull(key) ? null : json.optString(key);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        return json.optLong(key, defaultValue);
    }

    public MessageArray getArray(String key) {
        org.json.JSONArray array = json.optJSONArray(key);
        return array == null ? null : new MessageArray(array);
    }

    /** The object or array under the key, or null. */
    public Message get(String key) {
        return wrap(json.opt(key));
    }

    public boolean containsKey(String key) {
        return json.has(key);
    }

    public MessageObject put(String key, Object value) {
        try {
            // Wrappers are replaced by their org.json objects so they serialise as nested JSON; a
            // null value removes the key instead of storing it.
            json.put(key, value instanceof Message ? unwrap((Message) value) : value);
        } catch (JSONException e) {
            // Rethrown unchecked so that callers can chain put without a try block.
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    static Object unwrap(Message value) {
        return value instanceof MessageObject ? ((MessageObject) value).json : ((MessageArray) value).json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
