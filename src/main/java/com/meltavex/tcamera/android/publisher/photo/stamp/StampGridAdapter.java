/*
 * Feeds a grid of stamps, each shown as a square cell whose image is loaded from the stamp's URL.
 * The constructor sizes every cell once from the screen width, and setStamps replaces the whole
 * list and refreshes the grid. getView builds or reuses a cell, keeps its views in a
 * StampPreviewHolder stored in the tag, and shows or hides the checkbox and selected mark by the
 * global delete-edit setting before loading the image.
 */
package com.meltavex.tcamera.android.publisher.photo.stamp;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.meltavex.tcamera.android.settings.SettingPreferences;
import com.meltavex.tcamera.android.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class StampGridAdapter extends BaseAdapter {
	private List stamps = new ArrayList();
	private AbsListView.LayoutParams itemLayoutParams;
	private Stamp currentStamp;
	private int selectedIndex = 0;
	private Context context;
	public StampGridAdapter(Context c) {
		//(设备总宽度-左边距-右边间距-中间空的总距离)/4
		int itemWidth = (DeviceInfo.screenWidth - c.getResources().getDimensionPixelSize(R.dimen.dy_layout_margin_left)
				- c.getResources().getDimensionPixelSize(R.dimen.dy_layout_margin_right)
				- c.getResources().getDimensionPixelSize(R.dimen.dy_itemoffset) * 2 ) / 4;
		// Worked example: a 1080 px screen, 30 px side margins and a 20 px offset give (1080 - 30
		// - 30 - 40) / 4 = 245, so each cell is 245 by 245 px.
		itemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
		Log.i("sdsads size", "" + itemWidth );
		this.context = c;
	}

	public Stamp getStamp(int index) {
		return (Stamp) stamps.get(index);
	}
	
	/**
	 * The list is copied into the adapter's own list, so the caller may keep changing its list;
	 * the grid sees those changes only on the next setStamps.
	 */
	public void setStamps(List list) {
		stamps.clear();
		stamps.addAll(list);
		Log.i("setDataList", "setDataList " + list.size());
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return stamps.size();
	}

	@Override
	public Object getItem(int position) {
		return getStamp(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StampPreviewHolder holder = null;
		
		if (convertView == null) {
			holder = new StampPreviewHolder();
			convertView = View.inflate(context, R.layout.item_stamp_preview, null);
			AutoAttachRecyclingImageView imageView = (AutoAttachRecyclingImageView) convertView
					.findViewById(R.id.stamp_preview_image);
			holder.image = imageView;
			holder.mask = (ImageView) convertView.findViewById(R.id.stamp_preview_mask);
			holder.checkBox = (ImageView) convertView.findViewById(R.id.iv_stamp_cb);
			holder.selectedMark = (ImageView) convertView.findViewById(R.id.iv_stamp_selected);
			convertView.setLayoutParams(itemLayoutParams);
			convertView.setTag(holder);
			// The id records the position the cell was first built for, and the reuse branch
			// checks it.
			convertView.setId(position);
			
		} else {
			holder = (StampPreviewHolder) convertView.getTag();
			// A reused cell from another position clears its bitmap so the old stamp does not show
			// while the new image loads.
			if (position != convertView.getId()) {
				holder.image.setImageBitmap(null);
			}
		}
		
		// currentStamp only ever holds the stamp of the cell bound last.
		currentStamp = getStamp(position);
		// In delete edit mode the checkbox is shown and the selected mark follows the stamp's
		// selected flag. Outside that mode both are hidden.
		if (SettingPreferences.getInstance().isEditDeleteSomeStamps()) {
			holder.checkBox.setVisibility(View.VISIBLE);
			if (currentStamp.selected) {
				
				holder.selectedMark.setVisibility(View.VISIBLE);
			} else {
				
				holder.selectedMark.setVisibility(View.GONE);
			}
		} else {
			holder.checkBox.setVisibility(View.GONE);
			holder.selectedMark.setVisibility(View.GONE);
		}
		
		Log.i("convertView", "convertView " + currentStamp.imageUrl);
		
		holder.image.loadImage(currentStamp.imageUrl);
		return convertView;
	}

}
