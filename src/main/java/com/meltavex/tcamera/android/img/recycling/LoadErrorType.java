/*
 * Why an image load failed; ImageLoader chooses between the first two.
 */
package com.meltavex.tcamera.android.img.recycling;

public enum LoadErrorType {
    NETWORK_DENIED,
    DISK_NO_SPACE,
    UNKNOWN
}
