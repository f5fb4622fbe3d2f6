package com.meltavex.tcamera.android.publisher.photo.stamp;

import com.meltavex.tcamera.base.json.MessageObject;

/** A group tab of the stamp library; id 0 is the list of all stamps. */
public class StampGroup {
    public long id;
    public String name;

    StampGroup(MessageObject json) {
        id = json.getLong("id");
        name = json.getString("name");
    }
}
