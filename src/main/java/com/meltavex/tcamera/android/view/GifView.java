package com.meltavex.tcamera.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The home screen's animated camera button, in its plainest form: its image. */
public class GifView extends ImageView {
    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
