/*
 * Stand-in for the maker's file helpers (not served): deletes files for real.
 */
package com.meltavex.networkdetection.util;

import java.io.File;

public class FileUtils {
    /** Deletes the file at the path; the tag only names the caller in the maker's logs. */
    public static boolean deleteFile(String path, String tag) {
        return path != null && new File(path).delete();
    }
}
