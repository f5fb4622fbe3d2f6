/*
 * Turns a finished result, carried in message.arg1, into a short toast on the group fragment's
 * activity. Codes 1 and 2 show fixed texts, 3 shows the no-network text, and any other code shows
 * nothing.
 */
package com.meltavex.tcamera.android.publisher.photo.stamp;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.base.TCameraApplication;

class ResultHandler implements Handler.Callback {
    final StampGroupFragment fragment;

    ResultHandler(StampGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.arg1) {
            case 1:
                Toast.makeText(fragment.getActivity(), "成功", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(fragment.getActivity(), "失败", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(fragment.getActivity(), TCameraApplication.getContext().getString(R.string.photo_send_rr_friend_no_network_toast), Toast.LENGTH_SHORT)
                        .show();
                break;
            default:
                break;
        }
        // Returning false leaves the message unhandled, so the Handler's own handleMessage still
        // runs afterward.
        return false;
    }
}
