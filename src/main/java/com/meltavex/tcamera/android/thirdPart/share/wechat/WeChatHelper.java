package com.meltavex.tcamera.android.thirdPart.share.wechat;

import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.android.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Shares through the WeChat app, with the WeChat SDK. */
public class WeChatHelper {
    /** The app's id with WeChat. */
    public static final String APP_ID = "wx_tcamera";
    private static WeChatHelper instance;
    final IWXAPI api;

    private WeChatHelper() {
        api = WXAPIFactory.createWXAPI(TCameraApplication.getContext(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    public static synchronized WeChatHelper getInstance() {
        if (instance == null) {
            instance = new WeChatHelper();
        }
        return instance;
    }

    public boolean isAvailable() {
        return api.isWXAppInstalled();
    }

    /** Hands WeChat's answer in the intent to the handler. */
    public void handleIntent(android.content.Intent intent, com.tencent.mm.opensdk.openapi.IWXAPIEventHandler handler) {
        api.handleIntent(intent, handler);
    }

    /** Sends WXEntryActivity's share content to a WeChat chat. */
    public void sendShare() {
        WXTextObject text = new WXTextObject(WXEntryActivity.getShareContent());
        WXMediaMessage message = new WXMediaMessage(text);
        message.description = text.text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        sendReq(req);
    }

    /** Hands the request to the WeChat app; false when it cannot be reached. */
    public boolean sendReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {
        return api.sendReq(req);
    }
}
