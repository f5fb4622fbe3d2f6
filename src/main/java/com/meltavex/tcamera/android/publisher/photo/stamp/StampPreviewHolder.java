package com.meltavex.tcamera.android.publisher.photo.stamp;

import android.widget.ImageView;

import com.meltavex.tcamera.android.img.recycling.view.AutoAttachRecyclingImageView;

/** The views of one cell of a stamp grid. */
class StampPreviewHolder {
    AutoAttachRecyclingImageView image;
    ImageView mask;
    ImageView checkBox;
    ImageView selectedMark;
}
