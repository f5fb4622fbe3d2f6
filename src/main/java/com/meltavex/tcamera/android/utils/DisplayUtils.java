/*
 * Converts dp to whole pixels with the screen density, rounding: 12 dp at density 2.0 gives 24 px.
 */
package com.meltavex.tcamera.android.utils;

import com.meltavex.tcamera.android.base.TCameraApplication;

public class DisplayUtils {
    public static int dpToPx(float dp) {
        return Math.round(dp * TCameraApplication.getContext().getResources().getDisplayMetrics().density);
    }
}
