package com.meltavex.tcamera.android.publisher.photo.stamp;

import com.meltavex.tcamera.android.utils.Logger;
import com.meltavex.tcamera.base.json.Message;
import com.meltavex.tcamera.base.json.MessageObject;
import com.meltavex.tcamera.net.ConfigSettings;
import com.meltavex.tcamera.net.ResultCode;

/** The banners arrive: they fill the banner pager. */
class StampLibActivity$3 implements ConfigSettings {
    final StampLibActivity a;

    StampLibActivity$3(StampLibActivity a) {
        this.a = a;
    }

    @Override
    public void onResult(ResultCode code, Message response) {
        if (!Logger.isSuccess(code, (MessageObject) response)) {
            return;
        }
        a.banners.addAll(Stamp.listOf(((MessageObject) response).getArray("banner_list")));
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                a.setupBanner();
            }
        });
    }
}
