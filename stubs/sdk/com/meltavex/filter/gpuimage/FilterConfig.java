/*
 * Stand-in for the maker's GPU filter library (not served): the settings the composer applies, kept for the whole process.
 */
package com.meltavex.filter.gpuimage;

import com.meltavex.filter.gpuimage.util.DyStickersManager;

/**
 * Keeps each setting in a static field shared process-wide; each setter only stores its value.
 */
public class FilterConfig {
    private static FilterType filterType = FilterType.NORMAL;
    private static StickerType stickerType = StickerType.NO_STICKER;
    private static boolean flip;
    private static boolean ready;
    private static boolean stickersLoaded;
    private static DyStickersManager stickersManager;

    public static void setFilterType(FilterType type) {
        filterType = type;
    }

    public static void setStickerType(StickerType type) {
        stickerType = type;
    }

    public static void setFlip(boolean value) {
        flip = value;
    }

    public static void setReady(boolean value) {
        ready = value;
    }

    public static void setStickersLoaded(boolean value) {
        stickersLoaded = value;
    }

    public static void setStickersManager(DyStickersManager manager) {
        stickersManager = manager;
    }
}
