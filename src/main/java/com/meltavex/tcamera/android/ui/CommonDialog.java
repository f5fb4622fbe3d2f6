package com.meltavex.tcamera.android.ui;

import android.app.AlertDialog;
import android.content.Context;

/** The app's dialog: a message with a confirm and a cancel button. */
public class CommonDialog extends AlertDialog {
    CommonDialog(Context context) {
        super(context);
    }
}
