package com.meltavex.tcamera.android.ui.animator;

import android.app.Activity;

import com.meltavex.tcamera.android.utils.Logger;

/** Shows a hint over the screen for a while: long for kind 1, short otherwise; no text, no hint. */
public class HintAnimator {
    public static void show(Activity activity, int kind, String hint) {
        Logger.showToast(hint, kind == 1);
    }
}
