package com.meltavex.tcamera.android.ui.gallery;

import android.os.Handler;
import android.os.Message;

import com.meltavex.tcamera.android.utils.Logger;

class FeedGalleryActivity$2 extends Handler {
	final FeedGalleryActivity activity;

	FeedGalleryActivity$2(FeedGalleryActivity file_gallery_activity) {
		super();
		activity = file_gallery_activity;
	}

	@Override
	public void handleMessage(Message message) {
		// The download task sends these codes: 1 for progress, which is ignored here, 3 for
		// failure and 4 for cancellation.
		switch (message.what) {
		case 0:
			// Clearing isDownloading stops the download loop from treating the next chunk as a
			// cancel request.
			activity.pendingDelete = true;
			activity.isDownloading = false;
			break;
		case 1:
		default:
			break;
		case 2:
			Logger.showToast(activity.getResources().getString(2131100315), false);
			activity.pendingDelete = false;
			break;
		case 3:
			activity.pendingDelete = false;
			Logger.showToast(activity.getResources().getString(2131100316), false);
			break;
		case 4:
			activity.pendingDelete = false;
			Logger.showToast(activity.getResources().getString(2131100317), true);
			break;
		}
	}
}
