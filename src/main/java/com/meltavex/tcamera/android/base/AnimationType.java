package com.meltavex.tcamera.android.base;

/** The screen changes that have an animation of their own. */
public enum AnimationType {
    PUBLISHER_SHOW
}
