/*
 * Checks the two static helpers of ImageLoadError under Robolectric. isDiskFull decides whether a
 * throwable means the disk is out of space. getErrorMessage maps an error's type to a string
 * resource and, once the app is flagged debuggable, appends the cause.
 */
package com.meltavex.tcamera.android.img.recycling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.base.TCameraApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadErrorTest {

    @Test
    public void diskFullOnlyForIOExceptionsThatSaySo() {
        // Only an IOException whose message carries the ENOSPC code or the no-space wording
        // counts. A message-less IOException, a RuntimeException with the same text, and null all
        // give false.
        assertTrue(ImageLoadError.isDiskFull(new IOException("write failed: ENOSPC")));
        assertTrue(ImageLoadError.isDiskFull(new IOException("No space left on device")));
        assertFalse(ImageLoadError.isDiskFull(new IOException("Connection reset")));
        assertFalse(ImageLoadError.isDiskFull(new IOException()));
        assertFalse(ImageLoadError.isDiskFull(new RuntimeException("ENOSPC")));
        assertFalse(ImageLoadError.isDiskFull(null));
    }

    @Test
    public void messagePerErrorType() {
        Context context = TCameraApplication.getContext();
        // NETWORK_DENIED and DISK_NO_SPACE each get their own string, while UNKNOWN and a null
        // error both fall back to the generic load_error_hint.
        assertEquals(context.getString(R.string.network_exception),
                ImageLoadError.getErrorMessage(context, new ImageLoadError(LoadErrorType.NETWORK_DENIED, null)));
        assertEquals(context.getString(R.string.dash_cam_sytem_no_space),
                ImageLoadError.getErrorMessage(context, new ImageLoadError(LoadErrorType.DISK_NO_SPACE, null)));
        assertEquals(context.getString(R.string.load_error_hint),
                ImageLoadError.getErrorMessage(context, new ImageLoadError(LoadErrorType.UNKNOWN, null)));
        assertEquals(context.getString(R.string.load_error_hint), ImageLoadError.getErrorMessage(context, null));
    }

    @Test
    public void debugModeAppendsTheCause() {
        Context context = TCameraApplication.getContext();
        // Sets FLAG_DEBUGGABLE on the shared application info, and that flag makes getErrorMessage
        // append ", detail:" plus the cause.
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        IOException cause = new IOException("ENOSPC");
        assertEquals(context.getString(R.string.dash_cam_sytem_no_space) + ", detail:" + cause,
                ImageLoadError.getErrorMessage(context, new ImageLoadError(LoadErrorType.DISK_NO_SPACE, cause)));
        // With no cause the suffix still appears and reads "detail:null", because string
        // concatenation renders a null reference as null.
        assertEquals(context.getString(R.string.load_error_hint) + ", detail:null",
                ImageLoadError.getErrorMessage(context, new ImageLoadError(LoadErrorType.UNKNOWN, null)));
    }
}
