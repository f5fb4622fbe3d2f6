/*
 * Pairs a LoadErrorType with the Throwable behind it and turns such errors into user-facing text.
 * isDiskFull recognises an out-of-space IOException by its message alone. getErrorMessage picks a
 * string resource by type and falls back to the generic load-error hint for other types and for a
 * null error.
 */
package com.meltavex.tcamera.android.img.recycling;

import android.content.Context;
import android.text.TextUtils;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.debug.DebugMode;

public class ImageLoadError {
    private final LoadErrorType type;
    private final Throwable cause;

    public ImageLoadError(LoadErrorType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }
    /**
     * Returns true only for an IOException whose message contains "ENOSPC" or "No space left on
     * device"; any other throwable, a null throwable or an empty message gives false.
     */
    public static boolean isDiskFull(Throwable throwable){
        if(throwable instanceof java.io.IOException){
            java.io.IOException ioException = (java.io.IOException)throwable;
            String errorMessage = ioException.getMessage();
            if(!TextUtils.isEmpty(errorMessage)){
                if(errorMessage!=null && (errorMessage.contains("ENOSPC")|| errorMessage.contains("No space left on device"))){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * context must be non-null, because every branch reads strings through its application
     * context.
     */
    public static String getErrorMessage(Context context,ImageLoadError error){
        String errorMessage;
        if(error!=null){
            LoadErrorType type = error.getType();
            if(type == LoadErrorType.NETWORK_DENIED){
                errorMessage = context.getApplicationContext().getString(R.string.network_exception);
            }else if(type == LoadErrorType.DISK_NO_SPACE){
                errorMessage = context.getApplicationContext().getString(R.string.dash_cam_sytem_no_space);
            }else{
                errorMessage = context.getApplicationContext().getString(R.string.load_error_hint);
            }
            if(DebugMode.isEnabled()){
                // Appends the cause's string form, so a null cause yields text ending in ",
                // detail:null".
                errorMessage+=", detail:"+error.getCause();
            }
        }else{
            errorMessage = context.getApplicationContext().getString(R.string.load_error_hint);
        }

        return errorMessage;
    }

    public LoadErrorType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }
}
