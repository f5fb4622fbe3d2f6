package com.meltavex.tcamera.android.publisher.photo.stamp;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.base.activity.ProgressCapable;
import com.meltavex.tcamera.android.publisher.helper.StampHelper;

class BannerAdapter$1 implements View.OnClickListener {
	final Stamp stamp;
	final BannerAdapter adapter;

	BannerAdapter$1(BannerAdapter adapter, Stamp stamp) {
		this.adapter = adapter;
		this.stamp = stamp;
	}

	@Override
	public void onClick(View view) {
		// A banner with a positive group id opens that group full screen on the back stack. Any
		// other banner is handled by StampHelper. A null groupName leaves info.name unset.
		if (stamp.groupId > 0) {
			StampGroupInfo info = new StampGroupInfo();
			info.groupId = stamp.groupId;
			if (stamp.groupName != null) {
				info.name = stamp.groupName;
			}
			StampGroupFragment fragment = StampGroupFragment.newInstance(info);
			FragmentManager main = adapter.activity.getSupportFragmentManager();
			main.beginTransaction().add(R.id.full_screen_container, fragment)
					.addToBackStack(fragment.getClass().getSimpleName())
					.commit();
			// Only a ProgressCapable host is told that a fragment was shown.
			if (adapter.activity instanceof ProgressCapable) {
				((ProgressCapable) adapter.activity).onFragmentShown();
			}
		} else {
			StampHelper.handleBannerClick(adapter.activity, stamp, adapter);
		}

	}
}
