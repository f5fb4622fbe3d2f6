package com.meltavex.tcamera.android.publisher.photo.stamp;

import android.os.Bundle;
import android.widget.TextView;

import com.meltavex.tcamera.android.base.activity.BaseActivity;

/** Stamp management of the larger program, in its plainest form: its title. */
public class SettingStampManageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("贴纸管理");
        setContentView(view);
    }
}
