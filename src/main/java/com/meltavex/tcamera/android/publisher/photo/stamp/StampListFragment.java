package com.meltavex.tcamera.android.publisher.photo.stamp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.base.BaseFragment;
import com.meltavex.tcamera.android.publisher.helper.StampHelper;
import com.meltavex.tcamera.android.publisher.photo.RequestCodeHelper;
import com.meltavex.tcamera.net.ServerApi;
import com.meltavex.tcamera.net.ConfigSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged stamp grid. What a picked stamp does depends on the host StampLibActivity's from code.
 */
public class StampListFragment extends BaseFragment implements StampListener {

	PullToRefreshGridView gridView;
	StampLoader loader;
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
		// Requests page number `page`, with 24 stamps per page.
		ServerApi.requestStampList(false, page, 24, callback);
	}

	@Override
	public void onStampClick(Stamp stamp2) {
		// This fragment is passed as the listener for the load.
		StampHelper.loadStamp(stamp2, this, true, hostActivity);

	}

	@Override
	public void onStampCancel(Stamp stamp2) {

	}

	@Override
	public void onStampReady(Stamp stamp2) {
		// The use is recorded first. From code 1 opens the edit page with a one-stamp list. Code 2
		// returns the stamp with RESULT_OK and finishes. Any other code, or a different host, does
		// nothing more.
		StampHelper.recordStampUse(stamp2);
		if (hostActivity instanceof StampLibActivity) {
			switch (((StampLibActivity) hostActivity).getFromCode()) {
			case 1:
				Bundle bundle = new Bundle();
				ArrayList stampToOperate = new ArrayList();
				stampToOperate.add(stamp2);
				bundle.putParcelableArrayList("stamp_list",
						stampToOperate);
				// to edit
				int code = RequestCodeHelper.combine(RequestCodeHelper.getBaseCode(),
						16);
				bundle.putBoolean("is_single_photo", true);

				hostActivity.openPage(code, bundle, 0);
				break;
			case 2:
				Intent data = new Intent();
				data.putExtra("stamp", stamp2);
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
		callback = new StampListFragment$1(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.stamp_grid, null);
		initLoadingView();
		gridView = (PullToRefreshGridView) rootView.findViewById(R.id.stamp_gridview);
		gridView.setAdapter(stampAdapter);
		// Blocks scrolling while a refresh runs.
		gridView.setScrollingWhileRefreshingEnabled(false);
		gridView.setOnRefreshListener(new StampListFragment$2(this));

		gridView.setOnItemClickListener(new StampListFragment$3(this));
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
		// With no stamps yet, the first page is requested and pulling stays disabled until the
		// response arrives. If stamps are already held, the loading view is hidden and
		// pull-to-load-more is enabled.
		if (stamps.size() == 0) {
			loadStamps();
			gridView.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			hideLoadingView();
			gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}

	}

}
