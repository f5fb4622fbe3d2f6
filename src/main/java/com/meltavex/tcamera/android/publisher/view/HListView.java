/*
 * Lays out one view per adapter item in a single LinearLayout inside a horizontal scroll view and
 * rebuilds that row whenever the adapter reports a change. setAdapter moves the data-set observer
 * to the new adapter and fills at once. fill asks the adapter for each position's view, offering
 * the child already at that position for reuse, and trims extra children. Each bound view gets a
 * click listener that forwards its position and the adapter's item id to the item click listener,
 * if one is set.
 */
package com.meltavex.tcamera.android.publisher.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/** A horizontal row of the adapter's views that scrolls sideways; a tap on one tells the listener. */
public class HListView extends HorizontalScrollView {
    /**
     * The scroll view's only child; its width wraps the items, so it can grow past the screen and
     * scroll.
     */
    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Refills the row on any change of the current adapter; setAdapter unregisters it from the
     * previous one.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The new adapter must be non-null: it is registered and read right away.
        adapter.registerDataSetObserver(observer);
        fill();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Binds a view for each item, reusing the views already in the row. */
    private void fill() {
        for (int i = 0; i < adapter.getCount(); i++) {
            View old = row.getChildAt(i);
            View item = adapter.getView(i, old, row);
            // Only a view that differs from the existing child is inserted at i; a reused child
            // stays where it is.
            if (item != old) {
                row.addView(item, i);
            }
            final int position = i;
            // The listener is set again on every fill, so a reused view reports its current
            // position; getItemId is read at tap time.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                    }
                }
            });
        }
        // Drops children past the item count; with 5 children and 3 items, index 3 is removed
        // twice.
        while (row.getChildCount() > adapter.getCount()) {
            row.removeViewAt(adapter.getCount());
        }
    }
}
