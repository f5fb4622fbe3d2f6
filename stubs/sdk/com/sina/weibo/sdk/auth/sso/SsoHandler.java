/*
 * Stand-in for the Weibo SDK's single sign-on handler (a sign-in service, not served). There is
 * no Weibo app here, so a sign-in fails at once and a result has nothing to complete.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

public class SsoHandler {
    /** Hears a sign-in: the access token, or why there is none. */
    public interface AuthListener {
        void onComplete(String accessToken);

        void onFailure(String message);
    }

    public SsoHandler(Activity activity) {
    }

    /** Signs in through the Weibo app; there is none here, so the sign-in fails at once. */
    public void authorize(AuthListener listener) {
        listener.onFailure("Weibo is not installed");
    }

    /** Takes the Weibo app's answer to a sign-in; with no sign-in under way there is none. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
