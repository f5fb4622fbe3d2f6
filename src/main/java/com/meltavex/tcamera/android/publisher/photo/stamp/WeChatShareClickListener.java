/*
 * Handles the share-to-WeChat button of the group fragment: if WeChat is unavailable it shows a
 * toast, otherwise it hands the fragment's shareContent to WXEntryActivity and asks WeChatHelper
 * to send it.
 */
package com.meltavex.tcamera.android.publisher.photo.stamp;

import android.view.View;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.android.thirdPart.share.wechat.WeChatHelper;
import com.meltavex.tcamera.android.utils.Logger;
import com.meltavex.tcamera.android.wxapi.WXEntryActivity;

class WeChatShareClickListener implements android.view.View.OnClickListener {
    final StampGroupFragment fragment;

    WeChatShareClickListener(StampGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!WeChatHelper.getInstance().isAvailable()) {
            Logger.showToast(
                    TCameraApplication.getContext().getString(R.string.wechat_uninstalled), false);
        } else {
            // shareContent is read on each click, so changes to it between clicks are picked up.
            WXEntryActivity.setShareContent(fragment.shareContent);
            WeChatHelper.getInstance().sendShare();
        }
    }
}
