/*
 * Fetches a stamp group's list from the server, then each stamp's file in turn, and replaces the
 * caller's list only once every file is present. The listener hears onLoadStart first, then one of
 * onLoadFailed or onLoadSuccess.
 */
package com.meltavex.tcamera.android.publisher.download;

import com.meltavex.tcamera.android.publisher.helper.StampHelper;
import com.meltavex.tcamera.android.publisher.photo.stamp.Stamp;
import com.meltavex.tcamera.android.publisher.photo.stamp.StampGroupInfo;
import com.meltavex.tcamera.android.publisher.photo.stamp.StampGroupListener;
import com.meltavex.tcamera.android.utils.Logger;
import com.meltavex.tcamera.base.json.Message;
import com.meltavex.tcamera.base.json.MessageObject;
import com.meltavex.tcamera.net.ConfigSettings;
import com.meltavex.tcamera.net.ResultCode;
import com.meltavex.tcamera.net.ServerApi;

import java.util.List;

/** Downloads every stamp file of a group. Call it off the main thread: it returns when done. */
public class StampDownloader {

    /** Fills the list with the group's stamps once all their files are fetched. */
    public static void download(final List<Stamp> into, final StampGroupInfo group, final StampGroupListener listener) {
        listener.onLoadStart(group);
        ServerApi.requestGroupStamps(group.groupId, new ConfigSettings() {
            @Override
            public void onResult(ResultCode code, Message response) {
                // A rejected reply ends the load with onLoadFailed and leaves the caller's list as
                // it was.
                if (!Logger.isSuccess(code, (MessageObject) response)) {
                    listener.onLoadFailed(group);
                    return;
                }
                List<Stamp> stamps = Stamp.listOf(((MessageObject) response).getArray("stamp_list"));
                for (Stamp stamp : stamps) {
                    // The first file that can't be fetched stops the loop; files fetched before it
                    // stay on disk, but the list is not touched.
                    if (!StampHelper.fetchFile(stamp)) {
                        listener.onLoadFailed(group);
                        return;
                    }
                }
                // Locking on the list lets readers that also lock it see either the old stamps or
                // the complete new ones; an empty stamp_list still clears the list and reports
                // success.
                synchronized (into) {
                    into.clear();
                    into.addAll(stamps);
                }
                listener.onLoadSuccess(group);
            }
        });
    }
}
