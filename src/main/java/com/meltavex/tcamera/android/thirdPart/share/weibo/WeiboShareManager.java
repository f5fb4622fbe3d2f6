package com.meltavex.tcamera.android.thirdPart.share.weibo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.thirdPart.share.ThirdShareActivity;
import com.meltavex.tcamera.android.utils.Logger;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

/** Weibo sign-in and sharing, through the Weibo SDK. */
public class WeiboShareManager {
    private static WeiboShareManager instance;
    private SsoHandler ssoHandler;

    public static synchronized WeiboShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeiboShareManager();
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

    /** Shares the text, with the image at the path or URL, through the Weibo app. */
    public void share(Activity activity, String image, String text, String title) {
        Intent send = new Intent(Intent.ACTION_SEND).setPackage("com.sina.weibo").setType("image/*")
                .putExtra(Intent.EXTRA_TEXT, text).putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_STREAM, ThirdShareActivity.uriOf(image));
        try {
            activity.startActivity(send);
        } catch (ActivityNotFoundException e) {
            Logger.showToast(R.string.share_failed, false);
        }
    }
}
