package com.meltavex.tcamera.android.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.meltavex.tcamera.android.publisher.camera.CameraActivity;

/** The frame of every screen of the app. */
public class BaseActivity extends FragmentActivity {
    protected BaseActivity activity = this;

    /** Sets the screen's views up; a screen calls it where its onCreate is ready for it. */
    protected void initView() {
    }

    /** Reads what the screen works on; a screen calls it where its onCreate is ready for it. */
    protected void initData() {
    }

    /** Opens the publisher's page for the request code, with the extras and intent flags given. */
    public void openPage(int requestCode, Bundle extras, int flags) {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtras(extras);
        intent.addFlags(flags);
        startActivityForResult(intent, requestCode);
    }
}
