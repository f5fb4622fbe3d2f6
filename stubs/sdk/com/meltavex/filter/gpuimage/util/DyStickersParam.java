/*
 * Stand-in for the maker's GPU filter library (not served): the sticker package of a recording, as the camera hands it on.
 */
package com.meltavex.filter.gpuimage.util;

import android.os.Parcel;
import android.os.Parcelable;

public class DyStickersParam implements Parcelable {
    public int width;
    public int height;
    /** The package's files are all there. */
    public boolean loaded;

    public DyStickersParam(int width, int height, boolean loaded) {
        this.width = width;
        this.height = height;
        this.loaded = loaded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(width);
        out.writeInt(height);
        out.writeInt(loaded ? 1 : 0);
    }

    public static final Creator<DyStickersParam> CREATOR = new Creator<DyStickersParam>() {
        @Override
        public DyStickersParam createFromParcel(Parcel in) {
            return new DyStickersParam(in.readInt(), in.readInt(), in.readInt() == 1);
        }

        @Override
        public DyStickersParam[] newArray(int size) {
            return new DyStickersParam[size];
        }
    };
}
