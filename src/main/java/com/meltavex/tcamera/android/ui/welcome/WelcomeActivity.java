package com.meltavex.tcamera.android.ui.welcome;

import android.os.Bundle;
import android.widget.TextView;

import com.meltavex.tcamera.android.base.activity.BaseActivity;

/** The welcome pages of the larger program, in their plainest form: a tap closes them. */
public class WelcomeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("欢迎使用小贴相机");
        view.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finish();
            }
        });
        setContentView(view);
    }
}
