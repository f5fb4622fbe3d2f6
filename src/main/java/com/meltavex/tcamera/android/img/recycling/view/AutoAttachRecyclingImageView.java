package com.meltavex.tcamera.android.img.recycling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.meltavex.tcamera.android.img.recycling.ImageLoader;

/** An image view that shows an image from the network, through the disk cache. */
public class AutoAttachRecyclingImageView extends ImageView {
    public AutoAttachRecyclingImageView(Context context) {
        super(context);
    }

    public AutoAttachRecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(String url) {
        ImageLoader.load(url, this);
    }
}
