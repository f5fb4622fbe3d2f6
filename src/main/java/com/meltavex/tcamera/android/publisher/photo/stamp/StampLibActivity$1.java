package com.meltavex.tcamera.android.publisher.photo.stamp;

import android.view.View;

/** The back button closes the stamp library. */
class StampLibActivity$1 implements View.OnClickListener {
    final StampLibActivity a;

    StampLibActivity$1(StampLibActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View view) {
        a.finish();
    }
}
