package com.meltavex.tcamera.android.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/** The frame of every screen of the app. */
public class BaseActivity extends FragmentActivity {
    protected BaseActivity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /** Called from onCreate, before the subclass sets its views up. */
    protected void initView() {
    }

    protected void initData() {
    }
}
