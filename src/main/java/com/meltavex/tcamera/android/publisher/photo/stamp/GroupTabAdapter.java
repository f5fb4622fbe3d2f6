/*
 * Supplies the horizontal strip of group tabs, one text tab per StampGroup, all sharing one width
 * computed in the constructor. setSelectedIndex stores which tab is current and redraws the strip.
 * getView paints that tab with white text on the stamp_type_bg background and every other tab with
 * black text and no background.
 */
package com.meltavex.tcamera.android.publisher.photo.stamp;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.utils.DeviceInfo;
import com.meltavex.tcamera.android.utils.DisplayUtils;

import java.util.List;

public class GroupTabAdapter extends BaseAdapter {
	private List groups;
	private int selectedIndex;
	private Context context;
	com.meltavex.tcamera.android.publisher.view.HListLayoutParams tabLayoutParams;
	private int tabWidth;
	
	public int getTabWidth() {
		return tabWidth;
	}

	public GroupTabAdapter(Context c, List list) {
		context = c;
		groups = list;
		int groupTextSize = context.getResources().getDimensionPixelSize(R.dimen.dimen_15dp);
		// Tabs split the screen evenly but are never narrower than the text size plus 10 dp; with
		// a 1080 px screen and 4 groups each tab is 270 px wide. The division needs a non-empty
		// list, and StampLibActivity builds this adapter only after at least one group has
		// arrived.
		tabWidth = Math.max(DeviceInfo.screenWidth/ groups.size(),  groupTextSize + DisplayUtils.dpToPx(10.0F));
		tabLayoutParams = new com.meltavex.tcamera.android.publisher.view.HListLayoutParams(tabWidth, -1);
	}
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		this.notifyDataSetChanged();
	}
	public StampGroup getGroup(int index) {
		return (StampGroup) groups.get(index);
	}
	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return getGroup(position);
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupTabHolder holder = null;
		if (convertView == null) {
			holder = new GroupTabHolder();
			convertView = View.inflate(context, R.layout.item_group_list, null);
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.item_group_list);
			holder.groupName = (TextView) convertView
					.findViewById(R.id.group_name);
			convertView.setTag(holder);
			// The layout params are applied only when the cell is first inflated, and reused cells
			// keep them.
			holder.itemLayout.setLayoutParams(tabLayoutParams);
		} else {
			holder = (GroupTabHolder) convertView.getTag();
		}
		StampGroup group = (StampGroup) groups.get(position);
		holder.groupName.setText(group.name);
		boolean selected = (selectedIndex == position);
		holder.groupName.setTextColor(selected?Color.WHITE:Color.BLACK);
		// Resource id 0 clears the background, so a tab that loses selection goes back to plain.
		holder.groupName.setBackgroundResource(selected?R.drawable.stamp_type_bg:0);
		return convertView;
	}

}
