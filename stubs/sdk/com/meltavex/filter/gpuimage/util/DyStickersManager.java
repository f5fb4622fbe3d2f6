/*
 * Stand-in for the maker's GPU filter library (not served): holds the sticker package of a recording; its size is the package's, 0 without one.
 */
package com.meltavex.filter.gpuimage.util;

import android.content.Context;

public class DyStickersManager {
    public int width;
    public int height;
    private DyStickersParam param;

    public DyStickersManager(Context context, boolean preview) {
    }

    public void setParam(DyStickersParam param) {
        this.param = param;
        width = param == null ? 0 : param.width;
        height = param == null ? 0 : param.height;
    }

    public void release() {
        param = null;
        width = 0;
        height = 0;
    }
}
