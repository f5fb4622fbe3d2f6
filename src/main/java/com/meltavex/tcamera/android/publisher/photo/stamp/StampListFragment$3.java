package com.meltavex.tcamera.android.publisher.photo.stamp;

import android.view.View;
import android.widget.AdapterView;

/** A tapped stamp is picked. */
class StampListFragment$3 implements AdapterView.OnItemClickListener {
    final StampListFragment a;

    StampListFragment$3(StampListFragment a) {
        this.a = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        a.onStampClick(a.stampAdapter.getStamp(position));
    }
}
