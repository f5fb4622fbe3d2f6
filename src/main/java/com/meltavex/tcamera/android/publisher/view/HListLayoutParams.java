package com.meltavex.tcamera.android.publisher.view;

import android.widget.LinearLayout;

/** Layout params of an item of HListView's row. */
public class HListLayoutParams extends LinearLayout.LayoutParams {
    public HListLayoutParams(int width, int height) {
        super(width, height);
    }
}
