/*
 * Stand-in for the maker's GPU filter library (not served): a filter: its type, and whether the picture is mirrored.
 */
package com.meltavex.filter.gpuimage;

public class GPUImageFilter {
    public final FilterType type;
    public final boolean flip;

    public GPUImageFilter(FilterType type, boolean flip) {
        this.type = type;
        this.flip = flip;
    }
}
