/*
 * Holds the views of one StampListAdapter cell together with the adapter that made it.
 */
package com.meltavex.tcamera.android.publisher.photo.stamp;

import android.view.View;
import android.widget.ImageView;

import com.meltavex.tcamera.android.img.recycling.view.AutoAttachRecyclingImageView;

/** The views of one cell of StampListAdapter. */
class StampItemHolder {
    /**
     * Only the adapter is set by the constructor; the view fields start null until assigned.
     */
    final StampListAdapter adapter;
    View container;
    AutoAttachRecyclingImageView image;
    ImageView indicator;
    ImageView checkBox;
    ImageView selectedMark;

    StampItemHolder(StampListAdapter adapter) {
        this.adapter = adapter;
    }
}
