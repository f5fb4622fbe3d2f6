/*
 * Stand-in for the maker's GPU filter library (not served): the face stickers a recording can carry.
 */
package com.meltavex.filter.gpuimage;

public enum StickerType {
    NO_STICKER, FACE, FULL_SCREEN;

    /** The sticker type of the name, or NO_STICKER for an unknown or missing name. */
    public static StickerType fromString(String name) {
        for (StickerType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return NO_STICKER;
    }
}
