/*
 * Stand-in for the QQ SDK (a sign-in and share service, not served). The QQ app does the sign-in
 * and the sharing, and there is none here: each call answers the listener with an error that says
 * so.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    /** The error a call answers with: the QQ app is not there. */
    public static final int ERROR_NO_QQ = -6;
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Signs in through the QQ app with the given scope. */
    public void login(Activity activity, String scope, IUiListener listener) {
        noQQ(listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        noQQ(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        noQQ(listener);
    }

    private void noQQ(IUiListener listener) {
        listener.onError(new UiError(ERROR_NO_QQ, "QQ is not installed (app " + appId + ")"));
    }
}
