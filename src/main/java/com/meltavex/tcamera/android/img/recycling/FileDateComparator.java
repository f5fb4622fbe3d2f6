package com.meltavex.tcamera.android.img.recycling;

import java.io.File;
import java.util.Comparator;

/** Orders files from the least recently modified. */
class FileDateComparator implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        return Long.compare(a.lastModified(), b.lastModified());
    }
}
