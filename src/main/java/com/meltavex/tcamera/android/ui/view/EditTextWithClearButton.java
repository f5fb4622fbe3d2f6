package com.meltavex.tcamera.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The text input that sits beside a clear button in the sign-in layouts. */
public class EditTextWithClearButton extends EditText {
    public EditTextWithClearButton(Context context) {
        super(context);
    }

    public EditTextWithClearButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
