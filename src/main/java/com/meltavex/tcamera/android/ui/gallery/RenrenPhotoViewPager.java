package com.meltavex.tcamera.android.ui.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The gallery's pager; it knows how many items the gallery holds and which one it opened on. */
public class RenrenPhotoViewPager extends ViewPager {
    private int pagerCount;
    private int currentIndex;

    public RenrenPhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setpagerCount(int pagerCount) {
        this.pagerCount = pagerCount;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }
}
