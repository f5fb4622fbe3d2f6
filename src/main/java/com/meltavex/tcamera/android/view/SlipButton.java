/*
 * A text label that keeps one on/off flag and shows it as one of two labels and background
 * colours; each tap flips the flag through setStatus and then tells the registered listener, if
 * any, the new value.
 */
package com.meltavex.tcamera.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** An on/off switch: a tap turns it over and tells the listener. */
public class SlipButton extends TextView {

    public interface OnChangedListener {
        void onChanged(SlipButton slipButton, boolean checked);
    }

    private boolean checked;
    private OnChangedListener listener;

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setStatus(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before the listener is called, so the listener already receives
                // the new value.
                setStatus(!checked);
                if (listener != null) {
                    listener.onChanged(SlipButton.this, checked);
                }
            }
        });
    }

    /**
     * Updates only the flag and its look and never calls the listener, so setting the state from
     * code is silent.
     */
    public void setStatus(boolean checked) {
        this.checked = checked;
        setText(checked ? "开" : "关");
        setBackgroundColor(checked ? 0xFF3CB371 : 0xFF9E9E9E);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }
}
