package com.meltavex.tcamera.android.publisher.photo.stamp;

import android.support.v4.view.ViewPager;

/** The looping banner pager moved: the dot of the banner now shown lights up. */
class StampLibActivity$4 implements ViewPager.OnPageChangeListener {
    final StampLibActivity a;

    StampLibActivity$4(StampLibActivity a) {
        this.a = a;
    }

    @Override
    public void onPageSelected(int position) {
        a.runOnUiThread(new StampLibActivity$4$1(this, position % a.bannerAdapter.getRealCount()));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
