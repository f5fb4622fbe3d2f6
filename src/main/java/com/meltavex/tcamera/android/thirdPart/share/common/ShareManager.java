package com.meltavex.tcamera.android.thirdPart.share.common;

import com.meltavex.tcamera.android.thirdPart.share.wechat.WeChatHelper;

/** Readies the share services as the app starts. */
public class ShareManager {
    public static void init() {
        WeChatHelper.getInstance();
    }
}
