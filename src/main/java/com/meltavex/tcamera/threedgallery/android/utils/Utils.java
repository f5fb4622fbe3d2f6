package com.meltavex.tcamera.threedgallery.android.utils;

import com.meltavex.tcamera.utils.Md5;

public class Utils {
    /** The MD5 of the text; without text, of the current time, which makes a fresh name. */
    public static String getMd5(String text) {
        return Md5.toMD5(text != null ? text : String.valueOf(System.nanoTime()));
    }
}
