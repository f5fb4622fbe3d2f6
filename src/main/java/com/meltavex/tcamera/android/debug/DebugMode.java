/*
 * Tells whether the installed build is debuggable, read from the application flags; needs the
 * application context to be set.
 */
package com.meltavex.tcamera.android.debug;

import android.content.pm.ApplicationInfo;

import com.meltavex.tcamera.android.base.TCameraApplication;

public class DebugMode {
    /** True in a debuggable build. */
    public static boolean isEnabled() {
        return (TCameraApplication.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
