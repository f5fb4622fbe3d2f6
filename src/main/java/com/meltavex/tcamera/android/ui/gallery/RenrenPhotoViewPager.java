package com.meltavex.tcamera.android.ui.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The gallery's pager; it knows how many items the gallery holds and which one it opened on. */
public class RenrenPhotoViewPager extends ViewPager {
    private int pagerCount;
    private int currentIndex;
    private OnPageChangeListener pageChangeListener;

    public RenrenPhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagerCount(int pagerCount) {
        this.pagerCount = pagerCount;
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener);
        pageChangeListener = listener;
    }

    /** Selects the page; the listener hears of it also when the pager already stands on it. */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        if (getCurrentItem() != currentIndex) {
            setCurrentItem(currentIndex);
        } else if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(currentIndex);
        }
    }
}
