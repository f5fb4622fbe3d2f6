package com.meltavex.tcamera.android.publisher.photo.stamp;

import android.widget.ImageView;

import com.meltavex.tcamera.android.R;

/**
 * Highlights the dot at position and greys every other dot. If position is not below the child
 * count, no dot is highlighted.
 */
class StampLibActivity$4$1 implements Runnable {
    final StampLibActivity$4 outer;
    final int            position;

    StampLibActivity$4$1(StampLibActivity$4 outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public void run() {
        for (int i = 0; i < outer.a.indicatorGroup.getChildCount(); i++) {
            ImageView dot = (ImageView) outer.a.indicatorGroup.getChildAt(i);
            if (i == position) {
                dot.setImageResource(R.drawable.dot_blue);
            } else {
                dot.setImageResource(R.drawable.dot_gray);
            }
        }
    }
}
