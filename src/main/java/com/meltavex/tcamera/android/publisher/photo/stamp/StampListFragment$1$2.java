package com.meltavex.tcamera.android.publisher.photo.stamp;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.utils.Logger;

class StampListFragment$1$2 implements Runnable {
	final boolean hasMore;
	final StampListFragment$1 outer;

	StampListFragment$1$2(StampListFragment$1 outer, boolean hasMore) {
		this.outer = outer;
		this.hasMore = hasMore;
	}

	@Override
	public void run() {
		outer.a.hideLoadingView();
		// DISABLED here means the first load just finished, so pulling from the end is turned on.
		// Otherwise this ends a pull, and pulling is disabled again when there are no more pages.
		if (outer.a.gridView.getMode() == PullToRefreshBase.Mode.DISABLED) {
			outer.a.gridView
					.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		} else {
			outer.a.gridView.onRefreshComplete();
			if (!hasMore) {
				Logger.showToast(R.string.stamp_req_finish, false);
				outer.a.gridView
						.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
	}
}
