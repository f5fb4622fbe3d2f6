/*
 * Feeds a grid of stamps using two cell kinds: a stamp with a non-zero groupId gets the sub
 * layout, and one with groupId 0 gets the default layout. getView inflates the layout for its kind
 * once and keeps the views in a StampItemHolder. It then sets the checkbox and selected mark by
 * the global delete-edit setting, lets StampHelper set the indicator, and loads the image.
 * Refreshes go to parentAdapter when one is set, otherwise to this adapter.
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
import com.meltavex.tcamera.android.publisher.helper.StampHelper;
import com.meltavex.tcamera.android.settings.SettingPreferences;
import com.meltavex.tcamera.android.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class StampListAdapter extends BaseAdapter {
	/**
	 * The adapter's own copy of the stamps, which setStamps clears and refills.
	 */
	private ArrayList stamps = new ArrayList();
	private AbsListView.LayoutParams itemLayoutParams;
	private BaseAdapter parentAdapter;
	private boolean loaded = false;
	private Context context;
	public StampListAdapter(Context c) {
		//(设备总宽度-左边距-右边间距-中间空的总距离)/4
		int itemWidth = (DeviceInfo.screenWidth - c.getResources().getDimensionPixelSize(R.dimen.dy_layout_margin_left)
				- c.getResources().getDimensionPixelSize(R.dimen.dy_layout_margin_right)
				- c.getResources().getDimensionPixelSize(R.dimen.dy_itemoffset) * 2 ) / 4;
		itemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
		Log.i("sdsads size", "" + itemWidth );
		this.context = c;
	}

	public Stamp getStamp(int index) {
		return (Stamp) stamps.get(index);
	}
	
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
	public int getItemViewType(int position) {
		Stamp stamp = (Stamp) stamps.get(position);
		// Android expects view types from 0 to getViewTypeCount() - 1, and both 1 and 2 fall
		// inside the range of 4. A recycled cell is handed back only for a position of the same
		// type, so a reused cell already has the layout of its kind.
		return (stamp.groupId != 0)?1:2 ;
	}
	
	@Override
	public int getViewTypeCount() {
		return 4;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StampItemHolder holder = null;
		int itemType = getItemViewType(position);
		if (convertView == null) {
			holder = new StampItemHolder(this);
			
			// Only the sub layout has a container view; the default cell leaves holder.container
			// unset.
			switch (itemType) {
			case 1:
				convertView = View.inflate(context, R.layout.item_stamp_preview_sub, null);
				holder.container = convertView.findViewById(R.id.fl_stamp_container);
				holder.image = (AutoAttachRecyclingImageView) convertView
						.findViewById(R.id.stamp_sub_image);
				holder.indicator = (ImageView) convertView.findViewById(R.id.stamp_sub_indicator);
				holder.checkBox = (ImageView) convertView.findViewById(R.id.iv_stamp_cb);
				holder.selectedMark = (ImageView) convertView.findViewById(R.id.iv_stamp_selected);
				break;
			case 2:
				convertView = View.inflate(context, R.layout.item_stamp_preview_default, null);
				holder.image = (AutoAttachRecyclingImageView) convertView
						.findViewById(R.id.stamp_default_image);
				holder.indicator = (ImageView) convertView.findViewById(R.id.stamp_default_indicator);
				holder.checkBox = (ImageView) convertView.findViewById(R.id.iv_stamp_cb);
				holder.selectedMark = (ImageView) convertView.findViewById(R.id.iv_stamp_selected);
				
				break;
			}
			convertView.setLayoutParams(itemLayoutParams);
			convertView.setTag(holder);
			// The id records the position the cell was first built for, and the reuse branch
			// checks it.
			convertView.setId(position);
			
		} else {
			holder = (StampItemHolder) convertView.getTag();
			if (position != convertView.getId()) {
				// A reused cell built for another position drops its old bitmap, so the previous
				// image does not flash while the new one loads.
				holder.image.setImageBitmap(null);
			}
		}
		Stamp stamp = (Stamp) stamps.get(position);
		
		// In delete edit mode the checkbox is shown and the selected mark follows stamp.selected.
		// Outside that mode both are hidden.
		if (SettingPreferences.getInstance().isEditDeleteSomeStamps()) {
			holder.checkBox.setVisibility(View.VISIBLE);
			if (stamp.selected) {
				
				holder.selectedMark.setVisibility(View.VISIBLE);
			} else {
				
				holder.selectedMark.setVisibility(View.GONE);
			}
		} else {
			holder.checkBox.setVisibility(View.GONE);
			holder.selectedMark.setVisibility(View.GONE);
		}
		
		// How the indicator looks depends on the stamp and is left to StampHelper.
		StampHelper.bindStampIndicator(stamp, holder.indicator);
		
		holder.image.loadImage(stamp.imageUrl);
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// With a parentAdapter set, only that adapter is notified and this adapter's own observers
		// are not. Without one, the normal BaseAdapter refresh runs.
		if (parentAdapter != null) {
			parentAdapter.notifyDataSetChanged();
		} else {
			super.notifyDataSetChanged();
		}

	}
}
