package com.meltavex.tcamera.base.json;

import org.json.JSONArray;

/**
 * A JSON array whose items are objects or arrays.
 */
public class MessageArray extends Message {
    final JSONArray json;

    public MessageArray() {
        this(new JSONArray());
    }

    MessageArray(JSONArray json) {
        this.json = json;
    }

    public int size() {
        return json.length();
    }

    public Message get(int index) {
        return wrap(json.opt(index));
    }

    /** Fills the given array with the items from index 0 on. */
    public void toArray(Message[] target) {
        for (int i = 0; i < target.length && i < size(); i++) {
            target[i] = get(i);
        }
    }

    public MessageArray add(Message value) {
        json.put(MessageObject.unwrap(value));
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
