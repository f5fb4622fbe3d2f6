package com.meltavex.tcamera.android.publisher.dysticker;

/** A dynamic sticker of a sticker group: its preview image, and whether it is picked for deletion. */
public class DystickerChirdInfo {
    public String imageUrl;
    public boolean selected;
}
