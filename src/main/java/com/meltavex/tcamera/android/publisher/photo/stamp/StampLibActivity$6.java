package com.meltavex.tcamera.android.publisher.photo.stamp;

import android.support.v4.view.ViewPager;

/** The group pager moved: the tab of the page now shown is selected. */
class StampLibActivity$6 implements ViewPager.OnPageChangeListener {
    final StampLibActivity a;

    StampLibActivity$6(StampLibActivity a) {
        this.a = a;
    }

    @Override
    public void onPageSelected(int position) {
        a.currentPage = position;
        a.groupAdapter.setSelectedIndex(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
