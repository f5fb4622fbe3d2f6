/*
 * Shows every stamp in a pull-to-refresh grid, fetched from the server 24 at a time. onViewCreated
 * starts the first request when nothing is loaded yet. Each reply goes to StampPageCallback, which
 * appends the page, advances the page number and gives the list to StampGridAdapter;
 * LoadFinishedTask then turns pulling from the end on or off. Pulling asks for the next page, and
 * tapping a cell passes the stamp to StampHelper.loadStamp with this fragment as listener. What a
 * ready stamp does depends on the host activity's fromCode.
 */
package com.meltavex.tcamera.android.publisher.photo.stamp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.base.BaseFragment;
import com.meltavex.tcamera.android.publisher.helper.StampHelper;
import com.meltavex.tcamera.android.publisher.photo.RequestCodeHelper;
import com.meltavex.tcamera.android.utils.Logger;
import com.meltavex.tcamera.base.json.Message;
import com.meltavex.tcamera.base.json.MessageObject;
import com.meltavex.tcamera.net.ResultCode;
import com.meltavex.tcamera.net.ServerApi;
import com.meltavex.tcamera.net.ConfigSettings;

import java.util.ArrayList;
import java.util.List;

public class StampListFragment extends BaseFragment implements StampListener {

	PullToRefreshGridView gridView;
	StampLoader loader;
	/**
	 * Next page number to request, starting at 1. It moves forward only after a successful reply.
	 */
	int page = 1;
	List stamps;
	StampGridAdapter stampAdapter;
	private ConfigSettings callback;

	public StampListFragment() {
		this.stamps = new ArrayList();
	}

	public static StampListFragment newInstance() {
		StampListFragment fragment = new StampListFragment();

		return fragment;
	}

	final void loadStamps() {
		// The page number is read when the call is made, so a request sent before the previous
		// reply arrives asks for the same page again.
		ServerApi.requestStampList(false, page, 24, callback);
	}

	@Override
	public void onStampClick(Stamp stamp) {
		StampHelper.loadStamp(stamp, this, true, hostActivity);

	}

	@Override
	public void onStampCancel(Stamp stamp) {

	}

	@Override
	public void onStampReady(Stamp stamp) {
		// Use is recorded before the action below, and also when the host is not a
		// StampLibActivity.
		StampHelper.recordStampUse(stamp);
		if (hostActivity instanceof StampLibActivity) {
			switch (((StampLibActivity) hostActivity).getFromCode()) {
			// fromCode 1: the stamp is wrapped in a one-item stamp_list, and the edit page is
			// opened for a single photo under a request code that combines the base code with 16.
			case 1:
				Bundle bundle = new Bundle();
				ArrayList stampToOperate = new ArrayList();
				stampToOperate.add(stamp);
				bundle.putParcelableArrayList("stamp_list",
						stampToOperate);
				// to edit
				int code = RequestCodeHelper.combine(RequestCodeHelper.getBaseCode(),
						16);
				bundle.putBoolean("is_single_photo", true);

				hostActivity.openPage(code, bundle, 0);
				break;
			// fromCode 2: the stamp goes back to the caller in the result extra stamp and the
			// library closes. Other codes do nothing.
			case 2:
				Intent data = new Intent();
				data.putExtra("stamp", stamp);
				hostActivity.setResult(Activity.RESULT_OK,
						data);
				hostActivity.finish();
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loader = new StampLoader();
		stampAdapter = new StampGridAdapter(getActivity());
		// The callback is made here, before onCreateView, so loadStamps has one to pass as soon as
		// the view exists.
		callback = new StampPageCallback(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.stamp_grid, null);
		initLoadingView();
		gridView = (PullToRefreshGridView) rootView.findViewById(R.id.stamp_gridview);
		gridView.setAdapter(stampAdapter);
		gridView.setScrollingWhileRefreshingEnabled(false);
		gridView.setOnRefreshListener(new LoadMoreListener(this));

		gridView.setOnItemClickListener(new StampClickListener(this));
		gridView.setOnScrollListener(new com.meltavex.tcamera.android.img.ImageScrollListener(
				true, true));
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// With nothing loaded, page 1 is requested and pulling is blocked until the first reply. A
		// recreated view that already has stamps hides the loading view and turns pulling back on.
		if (stamps.size() == 0) {
			loadStamps();
			gridView.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			hideLoadingView();
			gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}

	}

	/**
	 * A page of stamps arrives: it is added to the grid and the next page is asked for next time. A
	 * failed request leaves pulling on, so the same page can be asked for again.
	 */
	static class StampPageCallback implements ConfigSettings {
		final StampListFragment fragment;

		StampPageCallback(StampListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onResult(ResultCode code, Message response) {
			// hasMore stays true on failure, so pulling remains on and can retry the same page.
			boolean hasMore = true;
			if (Logger.isSuccess(code, (MessageObject) response)) {
				final List<Stamp> page = Stamp.listOf(((MessageObject) response).getArray("stamp_list"));
				// has_more must be exactly 1 for more pages to be expected; any other value ends
				// paging.
				hasMore = ((MessageObject) response).getLong("has_more") == 1;
				fragment.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						fragment.stamps.addAll(page);
						// page only advances after a page was added: with page 1 loaded, the next
						// pull asks for page 2.
						fragment.page++;
						// The whole accumulated list is passed, and the adapter copies it, so the
						// grid shows every page loaded so far.
						fragment.stampAdapter.setStamps(fragment.stamps);
					}
				});
			}
			fragment.runOnUiThread(new LoadFinishedTask(this, hasMore));
		}
	}

	static class LoadFinishedTask implements Runnable {
		final boolean hasMore;
		final StampPageCallback outer;

		LoadFinishedTask(StampPageCallback outer, boolean hasMore) {
			this.outer = outer;
			this.hasMore = hasMore;
		}

		@Override
		public void run() {
			outer.fragment.hideLoadingView();
			// A DISABLED mode here means this was the first load, so pulling is switched on
			// whatever hasMore says. Later loads end the pull animation, and once the server
			// reports no more they show a toast and switch pulling off.
			if (outer.fragment.gridView.getMode() == PullToRefreshBase.Mode.DISABLED) {
				outer.fragment.gridView
						.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			} else {
				outer.fragment.gridView.onRefreshComplete();
				if (!hasMore) {
					Logger.showToast(R.string.stamp_req_finish, false);
					outer.fragment.gridView
							.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			}
		}
	}

	/** Pulling from the end of the grid asks for the next page. */
	static class LoadMoreListener implements PullToRefreshBase.OnRefreshListener<GridView> {
		final StampListFragment fragment;

		LoadMoreListener(StampListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onRefresh(PullToRefreshBase<GridView> refreshView) {
			fragment.loadStamps();
		}
	}

	/** A tapped stamp is picked. */
	static class StampClickListener implements AdapterView.OnItemClickListener {
		final StampListFragment fragment;

		StampClickListener(StampListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			fragment.onStampClick(fragment.stampAdapter.getStamp(position));
		}
	}
}
