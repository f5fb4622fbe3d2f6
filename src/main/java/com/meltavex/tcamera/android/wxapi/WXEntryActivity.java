/*
 * An activity that hands its launch intent to WeChatHelper with itself as the event handler, and
 * closes on the first request or response it hears; a static slot also holds the share text
 * between calls.
 */
package com.meltavex.tcamera.android.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.meltavex.tcamera.android.thirdPart.share.wechat.WeChatHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/** The screen the WeChat app answers to; it also keeps what the next share sends. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static, so every instance shares it and it stays set until replaced; it is null until
     * setShareContent is called.
     */
    private static String shareContent;

    public static void setShareContent(String content) {
        shareContent = content;
    }

    public static String getShareContent() {
        return shareContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatHelper.getInstance().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        finish();
    }
}
