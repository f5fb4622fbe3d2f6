package com.meltavex.tcamera.android.publisher.photo.stamp;

import java.io.Serializable;

/** What a group page and a group download need to know of a group. */
public class StampGroupInfo implements Serializable {
    public long groupId;
    public int index;
    public String name;
    public int groupType;
    public int stampCount;

    public StampGroupInfo() {
    }

    public StampGroupInfo(long groupId, int index, String name, int groupType, int stampCount) {
        this.groupId = groupId;
        this.index = index;
        this.name = name;
        this.groupType = groupType;
        this.stampCount = stampCount;
    }
}
