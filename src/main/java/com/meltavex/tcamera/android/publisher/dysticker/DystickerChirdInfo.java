/*
 * Makes a dynamic sticker's name, title, preview url and selection flag parcelable, so it can be
 * passed between Android components.
 */
package com.meltavex.tcamera.android.publisher.dysticker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A dynamic sticker of a sticker group: its name and title, its preview image, and whether it is
 * picked for deletion.
 */
public class DystickerChirdInfo implements Parcelable {
    public String name;
    public String title;
    public String imageUrl;
    public boolean selected;

    public DystickerChirdInfo() {
    }

    @Override
    public int describeContents() {
        // Nothing written holds a file descriptor, so no flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Fields are written in this order and createFromParcel reads them back in the same order;
        // selected travels as 1 or 0.
        out.writeString(name);
        out.writeString(title);
        out.writeString(imageUrl);
        out.writeInt(selected ? 1 : 0);
    }

    public static final Creator<DystickerChirdInfo> CREATOR = new Creator<DystickerChirdInfo>() {
        @Override
        public DystickerChirdInfo createFromParcel(Parcel in) {
            DystickerChirdInfo info = new DystickerChirdInfo();
            info.name = in.readString();
            info.title = in.readString();
            info.imageUrl = in.readString();
            info.selected = in.readInt() == 1;
            return info;
        }

        @Override
        public DystickerChirdInfo[] newArray(int size) {
            return new DystickerChirdInfo[size];
        }
    };
}
