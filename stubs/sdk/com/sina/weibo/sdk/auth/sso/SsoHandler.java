/*
 * Stand-in for the Weibo SDK's single sign-on handler (a sign-in service, not served). There is
 * no Weibo app here, so no sign-in is ever under way and a result has nothing to complete.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

public class SsoHandler {
    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    /** Takes the Weibo app's answer to a sign-in; with no sign-in under way there is none. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
