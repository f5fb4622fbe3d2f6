package com.meltavex.tcamera.android.publisher.photo.stamp;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pulling from the end of the grid asks for the next page. */
class StampListFragment$2 implements PullToRefreshBase.OnRefreshListener<GridView> {
    final StampListFragment a;

    StampListFragment$2(StampListFragment a) {
        this.a = a;
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        a.loadStamps();
    }
}
