/*
 * Gives a grid exactly one cell showing a city name. A city given through setCity is drawn
 * highlighted; when none is set, the city read from SettingPreferences is drawn plain.
 * setCity(null) brings back the stored city.
 */
package com.meltavex.tcamera.android.ui.desktop;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltavex.tcamera.android.settings.SettingPreferences;

/**
 * The home grid: the city cell. A newly set city is highlighted until the selection is cleared;
 * without one the stored city shows.
 */
class DesktopGridAdapter extends BaseAdapter {
    private final Context context;
    private String city;

    DesktopGridAdapter(Context context) {
        this.context = context;
    }

    void setCity(String city) {
        this.city = city;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // The stored city is read on each call, so a change to it shows on the next getView.
        return city != null ? city : SettingPreferences.getInstance().getCity();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any convertView is taken to be a TextView from an earlier call.
        TextView cell = convertView != null ? (TextView) convertView : new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 24, 0, 24);
        cell.setText((String) getItem(position));
        // Both colours depend on the same null check as getItem, so the text and the highlight
        // change together.
        cell.setTextColor(city != null ? Color.WHITE : Color.BLACK);
        cell.setBackgroundColor(city != null ? 0xFF2F7FD8 : 0xFFEEEEEE);
        return cell;
    }
}
