package com.meltavex.tcamera.android.video;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.base.json.MessageObject;
import com.meltavex.tcamera.net.ResponseListener;
import com.meltavex.tcamera.net.ServerApi;

/**
 * Upload statistics. A report is kept under its task key until the server accepts it, so one
 * that failed is not lost; clearing a task forgets its report.
 */
public enum UploadStats {
    INSTANCE;

    private SharedPreferences pending() {
        return TCameraApplication.getContext().getSharedPreferences("upload_stats", Context.MODE_PRIVATE);
    }

    /** Statistics need the running app. */
    public boolean isReady() {
        return TCameraApplication.getContext() != null;
    }

    public void clear(String taskKey) {
        pending().edit().remove(taskKey).commit();
    }

    public void report(Context context, String appId, String appSecret, String deviceId, String time,
                       String statCode, final String taskKey, int type, final ResponseListener listener) {
        MessageObject stats = new MessageObject().put("app_id", appId).put("app_secret", appSecret)
                .put("device_id", deviceId).put("time", time).put("stat_code", statCode)
                .put("task_key", taskKey).put("type", type);
        pending().edit().putString(taskKey, stats.toString()).commit();
        ServerApi.reportUploadStats(stats, new ResponseListener() {
            @Override
            public void onResponse(MessageObject response, boolean success) {
                if (success) {
                    clear(taskKey);
                }
                listener.onResponse(response, success);
            }
        });
    }
}
