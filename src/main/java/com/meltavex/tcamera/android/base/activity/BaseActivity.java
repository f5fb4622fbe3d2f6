package com.meltavex.tcamera.android.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.login.LoginSession;
import com.meltavex.tcamera.android.publisher.camera.CameraActivity;
import com.meltavex.tcamera.android.thirdPart.share.ThirdShareActivity;
import com.meltavex.tcamera.android.thirdPart.share.wechat.WeChatHelper;
import com.meltavex.tcamera.android.thirdPart.share.weibo.WeiboShareManager;
import com.meltavex.tcamera.android.utils.Logger;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/** The frame of every screen of the app. */
public class BaseActivity extends FragmentActivity {
    protected BaseActivity activity = this;

    /** Sets the screen's views up; a screen calls it where its onCreate is ready for it. */
    protected void initView() {
    }

    /** Reads what the screen works on; a screen calls it where its onCreate is ready for it. */
    protected void initData() {
    }

    /** Opens the publisher's page for the request code, with the extras and intent flags given. */
    public void openPage(int requestCode, Bundle extras, int flags) {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtras(extras);
        intent.addFlags(flags);
        startActivityForResult(intent, requestCode);
    }

    /** Signs in through the QQ app. */
    protected void loginWithQQ() {
        Tencent.createInstance(ThirdShareActivity.QQ_APP_ID, this).login(this, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                LoginSession.INSTANCE.setLoggedIn(true);
            }

            @Override
            public void onError(UiError error) {
                Logger.showToast("QQ登录失败", false);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /** Asks the WeChat app to sign in; its answer comes to WXEntryActivity. */
    protected void loginWithWechat() {
        if (!WeChatHelper.getInstance().isAvailable()) {
            Logger.showToast(R.string.wechat_uninstalled, false);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "tcamera_login";
        WeChatHelper.getInstance().sendReq(req);
    }

    /** Signs in through the Weibo app. */
    protected void loginWithWeibo() {
        WeiboShareManager.getInstance(this).getSsoHandler(this).authorize(new SsoHandler.AuthListener() {
            @Override
            public void onComplete(String accessToken) {
                LoginSession.INSTANCE.setLoggedIn(true);
            }

            @Override
            public void onFailure(String message) {
                Logger.showToast("微博登录失败", false);
            }
        });
    }
}
