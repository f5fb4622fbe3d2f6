package com.meltavex.tcamera.android.publisher.camera;

import android.os.Bundle;
import android.widget.TextView;

import com.meltavex.tcamera.android.base.activity.BaseActivity;

/** The camera and photo editor of the larger program, in its plainest form: it shows its name. */
public class CameraActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("相机");
        setContentView(view);
    }
}
