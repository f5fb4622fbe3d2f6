package com.meltavex.tcamera.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.android.login.LoginSession;
import com.meltavex.tcamera.base.json.MessageObject;
import com.meltavex.tcamera.net.Request;
import com.meltavex.tcamera.net.ResultCode;

import java.io.File;

/** Logging, toasts, and the checks that screens make on server replies and the device. */
public class Logger {
    private static final String TAG = "TCamera";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void log(Object tag, String message) {
        Log.d(tag instanceof String ? (String) tag : tag.getClass().getSimpleName(), message);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, "exception", e);
    }

    /** Shows the text in a toast on the main thread; empty text shows nothing. */
    public static void showToast(final String text, final boolean longDuration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TCameraApplication.getContext(), text,
                        longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(int textId, boolean longDuration) {
        showToast(TCameraApplication.getContext().getString(textId), longDuration);
    }

    public static boolean isNumeric(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    public static boolean containsChinese(String text) {
        for (int i = 0; text != null && i < text.length(); i++) {
            if (Character.UnicodeScript.of(text.charAt(i)) == Character.UnicodeScript.HAN) {
                return true;
            }
        }
        return false;
    }

    /** True for a reply that carries an error code other than 0. */
    public static boolean isErrorResult(MessageObject result) {
        return result != null && result.getLong("error_code") != 0;
    }

    /** True for a reply without an error; an error's message is toasted when showToast is set. */
    public static boolean checkResult(Request request, MessageObject result, boolean showToast) {
        if (result == null) {
            return false;
        }
        if (isErrorResult(result)) {
            log(TAG, (request == null ? "" : request.getApi()) + " failed: " + result);
            if (showToast) {
                showToast(result.getString("error_msg"), false);
            }
            return false;
        }
        return true;
    }

    /** A reply with an error code: nothing more is done than to tell the log. */
    public static void handleErrorResult() {
        log(TAG, "server replied with an error");
    }

    public static boolean isSuccess(ResultCode code, MessageObject result) {
        return code == ResultCode.POST_SUCCESS && checkResult(null, result, false);
    }

    /** True when a network is connected; otherwise the network toast is shown when asked. */
    public static boolean checkNetwork(Context context, boolean showToast) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        if (!connected && showToast) {
            showToast(R.string.network_exception, false);
        }
        return connected;
    }

    /** The app's folder on external storage, or its sub-folder when one is named. */
    public static String getStoragePath(String folder) {
        File dir = new File(Environment.getExternalStorageDirectory(), "tcamera");
        if (folder != null) {
            dir = new File(dir, folder);
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The folder for the files that the camera and the composer write. */
    public static String getWorkDir() {
        return getStoragePath("work");
    }

    public static void openUrl(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isLoggedIn(Context context) {
        return LoginSession.INSTANCE.isLoggedIn();
    }

    /** True when the QQ app is installed; otherwise a toast says so when asked. */
    public static boolean isQQAvailable(Context context, boolean showToast) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            if (showToast) {
                showToast("请先安装QQ", false);
            }
            return false;
        }
    }
}
