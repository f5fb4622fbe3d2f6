/*
 * Stand-in for the maker's GPU filter library (not served): the view a recording plays in; a plain view that counts the frames it is given.
 */
package com.meltavex.filter.gpuimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GPUImageView extends View {
    private volatile int frames;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
    }

    /** The filter is the GPU's work, which this plain view does not do. */
    public void setFilter(GPUImageFilter filter) {
    }

    /** A frame was drawn. */
    public void onFrame() {
        frames++;
        postInvalidate();
    }

    public int getFrameCount() {
        return frames;
    }
}
