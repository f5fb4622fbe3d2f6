package com.meltavex.tcamera.android.thirdPart.share.weibo;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

/** Weibo sign-in and sharing, through the Weibo SDK. */
public class WeiboShareManager {
    private static WeiboShareManager instance;
    private final Context context;
    private SsoHandler ssoHandler;

    private WeiboShareManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WeiboShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeiboShareManager(context);
        }
        return instance;
    }

    /** The sign-in handler of the activity that signs in; it also takes the sign-in's result. */
    public SsoHandler getSsoHandler(Activity activity) {
        if (ssoHandler == null) {
            ssoHandler = new SsoHandler(activity);
        }
        return ssoHandler;
    }
}
