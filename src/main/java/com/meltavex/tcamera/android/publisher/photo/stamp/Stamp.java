/*
 * Holds one stamp or banner as read from server JSON. listOf turns a whole array into stamps, and
 * the Parcelable methods carry a stamp between components; defaultGroup is a shared static list
 * for the default group's stamps.
 */
package com.meltavex.tcamera.android.publisher.photo.stamp;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltavex.tcamera.base.json.MessageArray;
import com.meltavex.tcamera.base.json.MessageObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A stamp (sticker) of the library, or a banner, which is a stamp that links to a group or a page.
 */
public class Stamp implements Parcelable {
    /** The stamps of the default group, once downloaded. */
    public static final List<Stamp> defaultGroup = new ArrayList<>();

    public long id;
    public long groupId;
    public String groupName;
    public String imageUrl;
    public String fileUrl;
    public String linkUrl;
    /** Where the stamp's file lies once fetched. */
    public String localPath;
    public boolean selected;

    public Stamp() {
    }

    /**
     * Only server fields are read here; localPath and selected keep their defaults (null, false)
     * until a fetch or a pick sets them.
     */
    Stamp(MessageObject json) {
        id = json.getLong("id");
        groupId = json.getLong("group_id");
        groupName = json.getString("group_name");
        imageUrl = json.getString("img_url");
        fileUrl = json.getString("file_url");
        linkUrl = json.getString("url");
    }

    public static List<Stamp> listOf(MessageArray array) {
        List<Stamp> stamps = new ArrayList<>();
        // A null array gives an empty list instead of failing, so callers can pass a missing
        // stamp_list straight in.
        for (int i = 0; array != null && i < array.size(); i++) {
            stamps.add(new Stamp((MessageObject) array.get(i)));
        }
        return stamps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Every field, localPath and selected included, is written; CREATOR reads them back in
        // exactly this order, with selected as 1 or 0.
        out.writeLong(id);
        out.writeLong(groupId);
        out.writeString(groupName);
        out.writeString(imageUrl);
        out.writeString(fileUrl);
        out.writeString(linkUrl);
        out.writeString(localPath);
        out.writeInt(selected ? 1 : 0);
    }

    public static final Creator<Stamp> CREATOR = new Creator<Stamp>() {
        @Override
        public Stamp createFromParcel(Parcel in) {
            // Uses the public constructor, since the JSON one needs a MessageObject.
            Stamp stamp = new Stamp();
            stamp.id = in.readLong();
            stamp.groupId = in.readLong();
            stamp.groupName = in.readString();
            stamp.imageUrl = in.readString();
            stamp.fileUrl = in.readString();
            stamp.linkUrl = in.readString();
            stamp.localPath = in.readString();
            stamp.selected = in.readInt() == 1;
            return stamp;
        }

        @Override
        public Stamp[] newArray(int size) {
            return new Stamp[size];
        }
    };
}
