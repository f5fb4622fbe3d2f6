package com.meltavex.tcamera.android.img;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/** Files the user keeps: removing them and showing them in the system gallery. */
public class MediaFileUtils {
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    public static void saveToGallery(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[] {path}, null, null);
    }
}
