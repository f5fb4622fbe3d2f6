/*
 * Hosts the stamp library screen: a looping banner pager on top, a strip of group tabs, and a
 * pager with one fragment per group. onCreate finds the views, reads the launch extras and the
 * stored stamp config, then starts StampLibLoadTask. GroupListCallback and BannerListCallback,
 * when they get replies, hand off to setupGroups and setupBanner on the UI thread. The tab strip
 * and the group pager follow each other through GroupTabClickListener and StampPageListener, and
 * the banner dots follow the banner pager through BannerPageListener. Child fragments read
 * fromCode to decide what picking a stamp does.
 */
package com.meltavex.tcamera.android.publisher.photo.stamp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.base.activity.ProgressCapable;
import com.meltavex.tcamera.android.account.LoginException;
import com.meltavex.tcamera.android.account.LoginManager;
import com.meltavex.tcamera.android.account.LoginType;
import com.meltavex.tcamera.android.config.StampConfig;
import com.meltavex.tcamera.android.publisher.view.HListView;
import com.meltavex.tcamera.android.thirdPart.share.weibo.WeiboShareManager;
import com.meltavex.tcamera.android.ui.view.AutoScrollViewPager;
import com.meltavex.tcamera.android.utils.DeviceInfo;
import com.meltavex.tcamera.android.utils.Logger;
import com.meltavex.tcamera.base.json.Message;
import com.meltavex.tcamera.base.json.MessageArray;
import com.meltavex.tcamera.base.json.MessageObject;
import com.meltavex.tcamera.base.json.MessageParser;
import com.meltavex.tcamera.net.ConfigSettings;
import com.meltavex.tcamera.net.ResultCode;

import java.util.ArrayList;
import java.util.List;

public class StampLibActivity extends ProgressCapable {
	private ImageView backButton;
	private TextView titleView;
	private AutoScrollViewPager bannerPager;
	HListView groupList;
	ViewPager stampPager;
	StampLoader dataLoader;
	/**
	 * Position of the banner pager, which in looping mode can exceed the real banner count;
	 * updateIndicator reduces it with modulo.
	 */
	private int bannerIndex = 0;
	RadioGroup indicatorGroup;
	/**
	 * Left padding in pixels before each indicator dot.
	 */
	private int indicatorPadding = 5;
	int currentPage;
	BannerAdapter bannerAdapter;
	GroupTabAdapter groupAdapter;
	private GroupPagerAdapter pagerAdapter;
	StampConfig stampConfig;
	ConfigSettings groupCallback;
	ConfigSettings loadCallback;
	List groups = new ArrayList();
	List banners = new ArrayList();
	Fragment[] fragments;
	private int fromCode;
	private long groupId;
	
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back_btn);
		titleView = (TextView) findViewById(R.id.header_tv);
		bannerPager = (AutoScrollViewPager) findViewById(R.id.banner_view_pager);
		//banner图片根据比例缩放
		android.widget.FrameLayout.LayoutParams bannerLp = (FrameLayout.LayoutParams) bannerPager.getLayoutParams();
		bannerLp.width = DeviceInfo.screenWidth;
		// The banner keeps a 750:340 shape: on a 1080 px screen the height is 1080 * 340 / 750 =
		// 489 px after integer division.
		bannerLp.height = bannerLp.width * 340 / 750;
		groupList = (HListView) findViewById(R.id.group_tabs);
		stampPager = (ViewPager) findViewById(R.id.stamp_pager);
		
		backButton.setOnClickListener(new BackClickListener(this));
		titleView.setText(R.string.stamp_lib);
		indicatorGroup = (RadioGroup) findViewById(R.id.banner_indicator);		
	}
	
	protected void initData() {
		Intent data = getIntent();
		// Launch extras: from_code defaults to 1, and value_group_id defaults to -1, which means
		// there is no group to open directly.
		fromCode = data.getIntExtra("from_code", 1);
		groupId = data.getLongExtra("value_group_id", -1);
		dataLoader = new StampLoader();
		try {
			// If reading the config throws, stampConfig stays null, and GroupListCallback then
			// neither stores replies nor falls back to a stored one.
			stampConfig = (StampConfig) LoginManager.getInstance().getData(LoginType.STAMP_JSON);
		} catch (LoginException e) {
			e.printStackTrace();
		}
		groupCallback = new GroupListCallback(this);
		loadCallback = new BannerListCallback(this);
	}
	
	
	final void setupBanner() {
		// A single banner is shown without looping, auto-scroll or dots. With two or more, the
		// adapter loops, the pager starts at item 1, and it scrolls every 6000 ms.
		if (banners.size() == 1) {
			bannerAdapter = new BannerAdapter(this, banners);
			bannerPager.setAdapter(bannerAdapter);
		} else if (banners.size() > 0) {
			bannerAdapter =  new BannerAdapter(this, banners);
			bannerAdapter.setInfiniteLoop(true);
			bannerPager.setAdapter(bannerAdapter);
			//默认加载中间的
			bannerPager.setCurrentItem(1,false);
			bannerIndex = bannerPager.getCurrentItem();
			updateIndicator();
			Log.d("jdoe", "mBannerVP.getCurrentItem();" + bannerPager.getCurrentItem());
			bannerPager.setInterval(6000);
			bannerPager.startAutoScroll();
			bannerPager.setOnPageChangeListener(new BannerPageListener(this));
		}
	}
	
	final void setupGroups() {
		
		groupAdapter = new GroupTabAdapter(this, groups);
		groupList.setAdapter(groupAdapter);
		groupList.setOnItemClickListener(new GroupTabClickListener(this));
		// Each fragment sits at the same index as its tab, so a tab position can be used directly
		// as a page position.
		fragments = new Fragment[groups.size()];
		for (int i = 0; i < groups.size(); i++) {
			StampGroup group = (StampGroup) groups.get(i);
			// Group id 0 gets the paged all-stamps grid, StampListFragment; every other id gets a
			// page for that group.
			if (0 == group.id) {
				fragments[i] = StampListFragment.newInstance();
			} else {
				fragments[i] = StampGroupPageFragment.newInstance(group.id);
			}
		}
		
		pagerAdapter = new GroupPagerAdapter(this, getSupportFragmentManager());
		stampPager.setAdapter(pagerAdapter);
		stampPager.setOnPageChangeListener(new StampPageListener(this));
		if (groups != null && groups.size() > 1) {
			//默认加载第二个page
			stampPager.setCurrentItem(1,false);
		}
		
	}
	
	private void updateIndicator() {
		// The dots stay hidden until an adapter exists, and they are added only when there are at
		// least two real banners.
		indicatorGroup.setVisibility(View.GONE);
		if (bannerAdapter != null) {
			final int count = bannerAdapter.getRealCount();
			Log.d("jdoeStampLibycount", count + "page" + bannerIndex);
			indicatorGroup.setVisibility(View.VISIBLE);
			// The pager index modulo the banner count gives the dot to light: with 3 banners and
			// index 1, dot 1 is blue.
			final int page = bannerIndex % count;
			if (count > 1) {
				for(int i = 0; i < count; i++) {
					ImageView dot = new ImageView(this);
					if (i == page) {
						dot.setImageResource(R.drawable.dot_blue);
					} else {
						dot.setImageResource(R.drawable.dot_gray);
					}
					dot.setPadding(indicatorPadding, 0, 0, 0);
					indicatorGroup.addView(dot);
				}
			}
		}
	}
	
	@Override
	protected View createContentView() {
		contentView = View.inflate(this, R.layout.stamp_lib, null);
		return contentView;
	}


	@Override
	public void finish() {
		// Closing goes through the base class's finishActivity(true, false) instead of the plain
		// finish, both for the back button and for the pick-and-return path.
		super.finishActivity(true, false);
	}
	
	public int getFromCode() {
		return fromCode;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		try {
			// The Weibo single-sign-on handler sees every result first. Any exception it throws is
			// printed and does not stop the normal result handling below.
			WeiboShareManager.getInstance(this).getSsoHandler(this).authorizeCallBack(
					requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initData();
		
		// Launched with from_code 3 and a group id, the screen also pushes a StampGroupFragment
		// for that group into the full-screen container and onto the back stack, so back pops it
		// and shows the library.
		if (fromCode == 3 && groupId != -1) {
			Log.d("Marcus", "groupId = " + groupId);
			FragmentManager manger = getSupportFragmentManager();
			StampGroupFragment fragment = StampGroupFragment
					.newInstance(new StampGroupInfo(groupId,
							-1, "",0,0));
			manger.beginTransaction().add(R.id.full_screen_container, fragment)
					.addToBackStack(fragment.getClass().getSimpleName()).commit();
		}
		new StampLibLoadTask(this).executeTask();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Auto-scroll runs only for two or more banners, matching setupBanner, and is paused in
		// onStop while the activity is not visible.
		if (banners.size() > 1) {
			bannerPager.startAutoScroll();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (banners.size() > 1) {
			bannerPager.stopAutoScroll();
		}
	}

	/** The back button closes the stamp library. */
	static class BackClickListener implements View.OnClickListener {
		final StampLibActivity activity;

		BackClickListener(StampLibActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			activity.finish();
		}
	}

	/**
	 * The groups arrive: they become the tabs and the pages. A reply is kept in the stamp config, and
	 * when the server cannot be reached the kept one is shown.
	 */
	static class GroupListCallback implements ConfigSettings {
		final StampLibActivity activity;

		GroupListCallback(StampLibActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResult(ResultCode code, Message response) {
			MessageObject reply = (MessageObject) response;
			// On success the reply is stored in the config as a JSON string. On failure the stored
			// string is parsed and used instead, and with neither, nothing is built.
			if (Logger.isSuccess(code, reply)) {
				if (activity.stampConfig != null) {
					activity.stampConfig.setGroupsJson(reply.toString());
				}
			} else if (activity.stampConfig != null && activity.stampConfig.getGroupsJson() != null) {
				reply = (MessageObject) MessageParser.parse(activity.stampConfig.getGroupsJson());
			} else {
				return;
			}
			MessageArray list = reply.getArray("group_list");
			// A missing group_list array yields no groups. Groups are appended, so the list only
			// grows.
			for (int i = 0; list != null && i < list.size(); i++) {
				activity.groups.add(new StampGroup((MessageObject) list.get(i)));
			}
			// Without groups the tabs and pager are never set up, which also keeps GroupTabAdapter
			// from dividing by zero.
			if (activity.groups.isEmpty()) {
				return;
			}
			// View setup is posted with runOnUiThread, so it runs on the UI thread whichever
			// thread delivered the reply.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.setupGroups();
				}
			});
		}
	}

	/** The banners arrive: they fill the banner pager. */
	static class BannerListCallback implements ConfigSettings {
		final StampLibActivity activity;

		BannerListCallback(StampLibActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResult(ResultCode code, Message response) {
			// A failed banner request leaves the banner area as it was, with no stored fallback.
			if (!Logger.isSuccess(code, (MessageObject) response)) {
				return;
			}
			activity.banners.addAll(Stamp.listOf(((MessageObject) response).getArray("banner_list")));
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.setupBanner();
				}
			});
		}
	}

	/** The looping banner pager moved: the dot of the banner now shown lights up. */
	static class BannerPageListener implements ViewPager.OnPageChangeListener {
		final StampLibActivity activity;

		BannerPageListener(StampLibActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageSelected(int position) {
			// The looping pager index is reduced modulo the real banner count to a dot index: with
			// 3 banners, page 4 lights dot 1.
			activity.runOnUiThread(new IndicatorUpdateTask(this, position % activity.bannerAdapter.getRealCount()));
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	static class IndicatorUpdateTask implements Runnable {
		final BannerPageListener outer;
		final int            position;

		IndicatorUpdateTask(BannerPageListener outer, int position) {
			this.outer = outer;
			this.position = position;
		}

		@Override
		public void run() {
			// Only the dot images change; the number of dots stays as updateIndicator built them.
			for (int i = 0; i < outer.activity.indicatorGroup.getChildCount(); i++) {
				ImageView dot = (ImageView) outer.activity.indicatorGroup.getChildAt(i);
				if (i == position) {
					dot.setImageResource(R.drawable.dot_blue);
				} else {
					dot.setImageResource(R.drawable.dot_gray);
				}
			}
		}
	}

	/** A tapped group tab is selected and its page shown. */
	static class GroupTabClickListener implements AdapterView.OnItemClickListener {
		final StampLibActivity activity;

		GroupTabClickListener(StampLibActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tab highlight and the page both change here, and the pager's page listener then
			// sets the same index again.
			activity.groupAdapter.setSelectedIndex(position);
			activity.stampPager.setCurrentItem(position);
		}
	}

	/** The group pager moved: the tab of the page now shown is selected. */
	static class StampPageListener implements ViewPager.OnPageChangeListener {
		final StampLibActivity activity;

		StampPageListener(StampLibActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageSelected(int position) {
			// currentPage records the index of the page now shown.
			activity.currentPage = position;
			activity.groupAdapter.setSelectedIndex(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
