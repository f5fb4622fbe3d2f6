package com.meltavex.tcamera.android.track;

import android.util.Log;

/**
 * An analytics event: its name, category, action and extra. The analytics service is outside
 * this part and not rebuilt: send() writes the event to the log.
 */
public class EventTracker {
    private final String name;
    private String category;
    private String action;
    private String extra;

    private EventTracker(String name) {
        this.name = name;
    }

    public static EventTracker of(String name) {
        return new EventTracker(name);
    }

    public EventTracker setCategory(String category) {
        this.category = category;
        return this;
    }

    public EventTracker setAction(String action) {
        this.action = action;
        return this;
    }

    public EventTracker setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public void send() {
        Log.i("EventTracker", name + " category=" + category + " action=" + action + " extra=" + extra);
    }
}
