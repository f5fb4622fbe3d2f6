package com.meltavex.tcamera.base.json;

import org.json.JSONArray;

/**
 * A JSON array whose items are objects or arrays.
 */
public class MessageArray extends Message {
    final JSONArray json;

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

    @Override
    public String toString() {
        return json.toString();
    }
}
