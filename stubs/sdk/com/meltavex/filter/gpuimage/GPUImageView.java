/*
 * Stand-in for the maker's GPU filter library (not served): the view a recording plays in; a plain view that counts the frames it is given.
 */
package com.meltavex.filter.gpuimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GPUImageView extends View {
    private GPUImageFilter filter;
    private volatile int frames;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public GPUImageFilter getFilter() {
        return filter;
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
