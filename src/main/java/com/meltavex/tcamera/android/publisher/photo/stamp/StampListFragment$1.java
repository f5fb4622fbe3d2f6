package com.meltavex.tcamera.android.publisher.photo.stamp;

import com.meltavex.tcamera.android.utils.Logger;
import com.meltavex.tcamera.base.json.Message;
import com.meltavex.tcamera.base.json.MessageObject;
import com.meltavex.tcamera.net.ConfigSettings;
import com.meltavex.tcamera.net.ResultCode;

import java.util.List;

/**
 * A page of stamps arrives: it is added to the grid and the next page is asked for next time. A
 * failed request leaves pulling on, so the same page can be asked for again.
 */
class StampListFragment$1 implements ConfigSettings {
    final StampListFragment a;

    StampListFragment$1(StampListFragment a) {
        this.a = a;
    }

    @Override
    public void onResult(ResultCode code, Message response) {
        boolean hasMore = true;
        if (Logger.isSuccess(code, (MessageObject) response)) {
            final List<Stamp> page = Stamp.listOf(((MessageObject) response).getArray("stamp_list"));
            hasMore = ((MessageObject) response).getLong("has_more") == 1;
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    a.stamps.addAll(page);
                    a.page++;
                    a.stampAdapter.setStamps(a.stamps);
                }
            });
        }
        a.runOnUiThread(new StampListFragment$1$2(this, hasMore));
    }
}
