package com.meltavex.tcamera.android.utils.title;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meltavex.tcamera.android.utils.DisplayUtils;

/** Views for the title bar of a BaseFragment. */
public class TitleBarUtils {
    /** A text button at the right end of the bar. */
    public static TextView createTextButton(Context context) {
        return createButton(context, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    /** A back button at the left end of the bar. */
    public static TextView createBackView(Context context) {
        TextView back = createButton(context, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        back.setText("返回");
        return back;
    }

    private static TextView createButton(Context context, int gravity) {
        TextView button = new TextView(context);
        button.setTextColor(Color.BLACK);
        button.setGravity(Gravity.CENTER);
        int padding = DisplayUtils.dpToPx(12);
        button.setPadding(padding, 0, padding, 0);
        button.setLayoutParams(new FrameLayout.LayoutParams(-2, -1, gravity));
        return button;
    }
}
