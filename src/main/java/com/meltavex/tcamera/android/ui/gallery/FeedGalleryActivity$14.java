package com.meltavex.tcamera.android.ui.gallery;

import android.os.Message;

import com.meltavex.tcamera.android.img.MediaFileUtils;
import com.meltavex.tcamera.android.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class FeedGalleryActivity$14 implements Runnable {
	final FeedGalleryActivity activity;

	FeedGalleryActivity$14(FeedGalleryActivity file_gallery_activity) {
		activity = file_gallery_activity;
	}

	@Override
	public void run() {
		HttpURLConnection hurlconnection;
		InputStream inputstream;
		FileOutputStream fileoutputstream;
		inputstream = null;
		fileoutputstream = null;
		hurlconnection = null;
		try {
			URL url;
			File file;
			// The URL is read from the current gallery index when the task runs, not when it is
			// created.
			String s = (String) activity.photoSet.urls.get(activity.currentIndex);
			url = new URL(s);
			hurlconnection = (HttpURLConnection) url.openConnection();
			hurlconnection.connect();
			inputstream = hurlconnection.getInputStream();
			file = FeedGalleryActivity.createGifFile();
			fileoutputstream = new FileOutputStream(file);
			// This reported length is compared with the byte total after the loop to decide
			// whether to save.
			int i = hurlconnection.getContentLength();
			int j = 0;
			byte abyte0[] = new byte[1024];
			for (;;) {
				int k = inputstream.read(abyte0);
				if (-1 == k) {
					break;
				}
				if (activity.isDownloading) {
					// Download was cancelled: drop the partial file
					MediaFileUtils.deleteFile(file.getPath());
					Message message = new Message();
					message.what = 4;
					activity.handler.sendMessage(message);
					break;
				}
				fileoutputstream.write(abyte0, 0, k);
				j += k;
				Message message1 = new Message();
				message1.what = 1;
				// Percent done from bytes so far: 512 of 2048 bytes gives 25; 0 while the length
				// is unknown (-1). One message 1 is sent per chunk written.
				message1.arg1 = i > 0 ? (int) ((float) j / i * 100.0F) : 0;
				activity.handler.sendMessage(message1);
			}
			// The streams are closed before the gallery save so the file is fully written. The
			// finally block closes them again.
			fileoutputstream.close();
			inputstream.close();
			// Only a download whose byte total equals the reported length, or with no reported
			// length one that was not cancelled, is saved. A cancelled loop exits short of it.
			if (j == i || i == -1 && !activity.isDownloading) {
				MediaFileUtils.saveToGallery(activity, file.getPath());
				Logger.showToast(activity.getResources().getString(2131100315), false);
				activity.pendingDelete = false;
			}
		} catch (Exception exception) {
			// Any failure, including a malformed URL or an I/O error, reaches the handler as
			// message 3.
			Message message2 = new Message();
			message2.what = 3;
			activity.handler.sendMessage(message2);
			exception.printStackTrace();
		} finally {
			if (hurlconnection != null) {
				hurlconnection.disconnect();
			}
			try {
				if (inputstream != null) {
					inputstream.close();
				}
				if (fileoutputstream != null) {
					fileoutputstream.close();
				}
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}
}
