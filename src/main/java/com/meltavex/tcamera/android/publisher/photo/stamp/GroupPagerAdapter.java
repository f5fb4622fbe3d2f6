package com.meltavex.tcamera.android.publisher.photo.stamp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** One page for each group of the stamp library, in the order of the tabs. */
class GroupPagerAdapter extends FragmentPagerAdapter {
    private final StampLibActivity activity;

    GroupPagerAdapter(StampLibActivity activity, FragmentManager manager) {
        super(manager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return activity.fragments[position];
    }

    @Override
    public int getCount() {
        return activity.fragments.length;
    }
}
