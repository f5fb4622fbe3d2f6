package com.meltavex.tcamera.android.publisher.photo.stamp;

import android.view.View;
import android.widget.AdapterView;

/** A tapped group tab is selected and its page shown. */
class StampLibActivity$5 implements AdapterView.OnItemClickListener {
    final StampLibActivity a;

    StampLibActivity$5(StampLibActivity a) {
        this.a = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        a.groupAdapter.setSelectedIndex(position);
        a.stampPager.setCurrentItem(position);
    }
}
