/*
 * Pauses every ImageLoader load while a list it listens to is dragged or flung, as its two flags
 * choose, and resumes them when scrolling stops.
 */
package com.meltavex.tcamera.android.img;

import android.widget.AbsListView;

import com.meltavex.tcamera.android.img.recycling.ImageLoader;

/** Holds image loads back while a list is dragged or flung, as asked. */
public class ImageScrollListener implements AbsListView.OnScrollListener {
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public ImageScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The pause is global, not per list: idle, or a state whose flag is off, resumes all
        // loads; for example, a fling with pauseOnFling false resumes them.
        ImageLoader.setPaused(scrollState == SCROLL_STATE_TOUCH_SCROLL && pauseOnScroll
                || scrollState == SCROLL_STATE_FLING && pauseOnFling);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
