package com.meltavex.tcamera.android.publisher.photo.stamp;

import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of one group tab. */
class GroupTabHolder {
    LinearLayout itemLayout;
    TextView groupName;
}
