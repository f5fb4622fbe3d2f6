/*
 * Handles the server reply to a photo delete sent by deleteMedia. On a success reply whose
 * "result" is 1, it shows a toast and broadcasts GALLERY_DELETE_PHOTO with the item's id and URL.
 * It then removes that index from all five lists of the activity's photoSet, updates the counts,
 * and either finishes the activity or rebuilds its pager. Any other reply changes nothing and
 * shows nothing.
 */
package com.meltavex.tcamera.android.ui.gallery;

import android.content.Intent;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.utils.Logger;
import com.meltavex.tcamera.net.ConfigSettings;
import com.meltavex.tcamera.net.ResultCode;
import com.meltavex.tcamera.base.json.Message;
import com.meltavex.tcamera.base.json.MessageObject;

import java.io.Serializable;

class PhotoDeleteCallback implements ConfigSettings {
    final FeedGalleryActivity activity;

    PhotoDeleteCallback(FeedGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ResultCode errorCode, Message response) {
        // instanceof is false for null, so a missing response also returns here.
        if (!(response instanceof MessageObject)) {
            return;
        }
        MessageObject reply = (MessageObject) response;
        if (Logger.isSuccess(errorCode, reply) && ((int) reply.getLong("result")) == 1) {
            Logger.showToast(activity.getResources().getString(R.string.delete_photo_success), false);
            // The broadcast is built before the removal below, which would shift another item into
            // currentIndex.
            Intent intent = new Intent();
            intent.putExtra("pid", (Serializable) activity.photoSet.ids.get(activity.currentIndex));
            intent.putExtra("picUrl", (String) activity.photoSet.urls.get(activity.currentIndex));
            intent.setAction("GALLERY_DELETE_PHOTO");
            activity.sendBroadcast(intent);
            // Keeping the same index lets the next item take the deleted one's place; deleting the
            // last of three gives 1. Deleting the only item gives -1, and the empty check below
            // then closes the activity.
            activity.pendingIndex = activity.currentIndex;
            if (activity.currentIndex == activity.photoSet.ids.size() - 1) {
                activity.pendingIndex = activity.currentIndex - 1;
            }
            activity.photoSet.ids.remove(activity.currentIndex);
            activity.photoSet.urls.remove(activity.currentIndex);
            activity.photoSet.types.remove(activity.currentIndex);
            activity.photoSet.thumbUrls.remove(activity.currentIndex);
            activity.photoSet.shareUrls.remove(activity.currentIndex);
            activity.pagerCount = activity.photoSet.ids.size();
            activity.totalCount = activity.pagerCount;
            // Without an adapter the lists are already trimmed, but no refresh or toast follows.
            if (activity.adapter == null) {
                return;
            }
            if (activity.photoSet.ids.size() == 0) {
                Logger.showToast(activity.getResources().getString(R.string.all_feed_pic_delete), false);
                activity.finish();
            } else if (activity.pendingIndex < 0 || activity.pendingIndex >= activity.photoSet.ids.size()) {
                Logger.showToast(activity.getResources().getString(R.string.delete_failure_tip), false);
            } else {
                // refreshPager changes views, so it is run on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        activity.pendingDelete = true;
                        activity.refreshPager();
                    }
                });
            }
        }
    }
}
