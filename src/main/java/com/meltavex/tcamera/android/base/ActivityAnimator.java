package com.meltavex.tcamera.android.base;

import android.app.Activity;

/** Animates the change to or from a screen by its type. */
public class ActivityAnimator {
    public static void apply(Activity activity, boolean enter, AnimationType type) {
        if (type == AnimationType.PUBLISHER_SHOW) {
            activity.overridePendingTransition(enter ? android.R.anim.fade_in : 0, enter ? 0 : android.R.anim.fade_out);
        }
    }
}
