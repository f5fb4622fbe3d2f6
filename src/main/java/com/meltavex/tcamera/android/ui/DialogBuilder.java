/*
 * Creates one CommonDialog up front and applies message and button settings straight to it. create
 * returns that same dialog, so settings made after create still change it.
 */
package com.meltavex.tcamera.android.ui;

import android.content.Context;
import android.content.DialogInterface;

/** Builds a CommonDialog. */
public class DialogBuilder {
    private final Context context;
    private final CommonDialog dialog;

    public DialogBuilder(Context context) {
        this.context = context;
        dialog = new CommonDialog(context);
    }

    public void setMessage(String message) {
        dialog.setMessage(message);
    }

    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        // textId is turned into a string through the builder's context before it is set.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(textId), listener);
    }

    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(textId), listener);
    }

    public CommonDialog create() {
        return dialog;
    }
}
