package com.meltavex.tcamera.android.ui.desktop;

import android.view.View;
import android.widget.AdapterView;

/** A tap on the grid lets go of the highlighted city. */
class DesktopItemClickListener implements AdapterView.OnItemClickListener {
    private final DesktopActivity activity;

    DesktopItemClickListener(DesktopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.clearSelection();
    }
}
