/*
 * Stand-in for the maker's GPU filter library (not served): makes filters. No GPU work is done here.
 */
package com.meltavex.filter.gpuimage;

import android.content.Context;

public class FilterFactory {
    public FilterFactory(Context context) {
    }

    public GPUImageFilter createFilter(FilterType type, Object texture, int rotation, boolean frontCamera,
                                       boolean flip, boolean beauty, boolean preview) {
        return new GPUImageFilter(type, flip);
    }
}
