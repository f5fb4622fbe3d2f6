package com.meltavex.tcamera.android.publisher.photo.stamp;

import com.meltavex.tcamera.android.utils.Logger;
import com.meltavex.tcamera.base.json.Message;
import com.meltavex.tcamera.base.json.MessageArray;
import com.meltavex.tcamera.base.json.MessageObject;
import com.meltavex.tcamera.base.json.MessageParser;
import com.meltavex.tcamera.net.ConfigSettings;
import com.meltavex.tcamera.net.ResultCode;

/**
 * The groups arrive: they become the tabs and the pages. A reply is kept in the stamp config, and
 * when the server cannot be reached the kept one is shown.
 */
class StampLibActivity$2 implements ConfigSettings {
    final StampLibActivity a;

    StampLibActivity$2(StampLibActivity a) {
        this.a = a;
    }

    @Override
    public void onResult(ResultCode code, Message response) {
        MessageObject reply = (MessageObject) response;
        if (Logger.isSuccess(code, reply)) {
            if (a.stampConfig != null) {
                a.stampConfig.setGroupsJson(reply.toString());
            }
        } else if (a.stampConfig != null && a.stampConfig.getGroupsJson() != null) {
            reply = (MessageObject) MessageParser.parse(a.stampConfig.getGroupsJson());
        } else {
            return;
        }
        MessageArray list = reply.getArray("group_list");
        for (int i = 0; list != null && i < list.size(); i++) {
            a.groups.add(new StampGroup((MessageObject) list.get(i)));
        }
        if (a.groups.isEmpty()) {
            return;
        }
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                a.setupGroups();
            }
        });
    }
}
