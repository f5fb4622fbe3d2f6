/*
 * Exercises FeedGalleryActivity against StubServer's gallery, with the viewer's uid set to 9 and a
 * three-item PhotoSet of two photos and a video owned by that uid. Each test opens the gallery
 * through open(), which calls FeedGalleryActivity.start2 from a CameraActivity host so the real
 * launch intent is used. Tests then click views and read labels, toasts, started intents and
 * broadcasts to check paging, sharing, saving, deleting and playback. PhotoSet's parallel lists
 * are filled only through add(). Several tests edit the set before open() so the next activity
 * sees the change.
 */
package com.meltavex.tcamera.android.ui.gallery;

import static com.meltavex.tcamera.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.TestSupport;
import com.meltavex.tcamera.android.publisher.camera.CameraActivity;
import com.meltavex.tcamera.android.thirdPart.share.ThirdShareActivity;
import com.meltavex.tcamera.android.ui.video.SingleVideoView;
import com.meltavex.tcamera.android.ui.video.VideoDownloader;
import com.meltavex.tcamera.android.utils.DeviceInfo;
import com.meltavex.tcamera.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class FeedGalleryActivityTest {
    private StubServer server;
    private PhotoSet set;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // The video in setUp is added with owner 9, matching this uid; the other-user delete test
        // uses owner 10 to differ from it.
        DeviceInfo.setUid(9);
        set = new PhotoSet();
        // Type 1 marks photos and 2 videos; item 1 is the one the browsing test expects to be
        // offered as a GIF.
        add(server.gallery.addPhoto(false), 1);
        add(server.gallery.addPhoto(true), 1);
        add(server.gallery.addVideo(9), 2);
    }

    private void add(long id, int type) {
        // Appends to every list of the set together, so index i names the same item in ids, urls,
        // types, thumbnails and share URLs. Adding to only some lists would misalign them.
        set.ids.add(id);
        set.urls.add(server.gallery.fileUrl(id));
        set.types.add(type);
        // Every item uses the same stamp image as its thumbnail.
        set.thumbUrls.add(server.stamps.imageUrl(1));
        set.shareUrls.add("http://share.test/" + id);
    }

    private FeedGalleryActivity open(int position) {
        // start2 starts for a result, so it needs a host activity. The intent it sent is taken
        // from the host's shadow and used to build the gallery, carrying set and position exactly
        // as the app passes them.
        CameraActivity host = Robolectric.buildActivity(CameraActivity.class).setup().get();
        FeedGalleryActivity.start2(host, set, position);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(FeedGalleryActivity.class, intent).setup().get();
    }

    private static String text(FeedGalleryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted() {
        // Reads the application's shadow, which records starts made from any activity; each call
        // consumes one recorded intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void browsingShowsIndexShareLabelAndPlayButton() {
        FeedGalleryActivity activity = open(1);
        assertEquals(1, activity.pager.getCurrentItem());
        // The index label is one-based: position 1 of three items shows 2/3.
        assertEquals("2/3", text(activity, R.id.feed_gallery_index));
        assertEquals("分享GIF", text(activity, R.id.feed_gallery_share_toggle));
        // Moving to the video at 2 shows the play button; moving back to the plain photo at 0
        // hides it and switches the share label.
        activity.pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());
        activity.pager.setCurrentItem(0);
        assertEquals("分享网红", text(activity, R.id.feed_gallery_share_toggle));
        assertEquals(View.GONE, activity.playButton.getVisibility());
    }

    @Test
    public void photoAndVideoPanelsShareWithTheTextsOfTheirMode() {
        FeedGalleryActivity activity = open(0);
        // On a photo the toggle opens share_panel; the video case below opens video_share_panel
        // instead.
        activity.findViewById(R.id.feed_gallery_share_toggle).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_panel).getVisibility());
        activity.findViewById(R.id.share_qq).performClick();
        Intent qq = nextStarted();
        assertEquals(ThirdShareActivity.class.getName(), qq.getComponent().getClassName());
        // share_qq is expected to pass target 1, the photo share title and the item's share URL;
        // the video panel's buttons below expect targets 3 and 6.
        assertEquals(1, qq.getIntExtra("target", 0));
        assertEquals(activity.getString(R.string.share_friend_title), qq.getStringExtra("title"));
        assertEquals(set.shareUrls.get(0), qq.getStringExtra("url"));

        activity.findViewById(R.id.share_t).performClick();
        Intent weibo = nextStarted();
        // share_t builds a direct intent for that package, with the text ending in the item's
        // share URL.
        assertEquals("com.sina.weibo", weibo.getPackage());
        assertTrue(weibo.getStringExtra(Intent.EXTRA_TEXT).endsWith(set.shareUrls.get(0)));

        // The toggle is clicked again after moving to the video, so the panel matches the new
        // item's mode.
        activity.pager.setCurrentItem(2);
        activity.findViewById(R.id.feed_gallery_share_toggle).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_share_panel).getVisibility());
        activity.findViewById(R.id.video_share_wx).performClick();
        Intent wechat = nextStarted();
        assertEquals(3, wechat.getIntExtra("target", 0));
        assertEquals(activity.getString(R.string.share_title_qzone), wechat.getStringExtra("title"));
        activity.findViewById(R.id.video_share_mp).performClick();
        assertEquals(6, nextStarted().getIntExtra("target", 0));
    }

    @Test
    public void qqSharesNeedTheNetwork() {
        FeedGalleryActivity activity = open(0);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the activity.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.feed_gallery_share_toggle).performClick();
        activity.findViewById(R.id.share_qq).performClick();
        // Idled so pending main-thread work, including the toast, runs before the toast text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
        // With no network, share_qz is expected to finish the activity.
        activity.findViewById(R.id.share_qz).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savingAPhotoWritesAJpegOnlyWhenTheImageIsThere() throws Exception {
        FeedGalleryActivity activity = open(0);
        // Making item 0 active starts its image load; saving is tried only once the adapter holds
        // a bitmap.
        activity.adapter.setActiveItem(0);
        waitFor(() -> activity.adapter.hasBitmap());
        activity.findViewById(R.id.feed_gallery_share_toggle).performClick();
        activity.findViewById(R.id.save_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.save_image_success), ShadowToast.getTextOfLatestToast());
        // Exactly one file is expected in this folder, so the test assumes it starts empty.
        File pictures = new File(android.os.Environment.getExternalStorageDirectory(), "Pictures/小贴");
        assertEquals(1, pictures.list().length);

        // The URL is changed before the second open so that image cannot load; that activity is
        // not given time to get a bitmap, and the save is expected to fail.
        set.urls.set(0, set.urls.get(0) + ".missing");
        FeedGalleryActivity missing = open(0);
        missing.findViewById(R.id.feed_gallery_share_toggle).performClick();
        missing.findViewById(R.id.save_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.save_image_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingAGifOrEachVideoDownloadsItIntoTheGallery() throws Exception {
        // A fourth item, a second video, is added so the loop covers two downloads.
        add(server.gallery.addVideo(9), 2);
        FeedGalleryActivity activity = open(1);
        activity.findViewById(R.id.feed_gallery_share_toggle).performClick();
        // Position 1 is the GIF item, so this save downloads it and reports the GIF success toast.
        activity.findViewById(R.id.save_photo).performClick();
        waitFor(() -> "GIF保存成功".equals(ShadowToast.getTextOfLatestToast()));

        for (int video = 2; video <= 3; video++) {
            activity.pager.setCurrentItem(video);
            activity.findViewById(R.id.video_save).performClick();
            // The expected path comes from VideoDownloader for the item's server URL; the file
            // must then be non-empty and handed to the media scanner.
            String path = VideoDownloader.getSavePath(server.gallery.fileUrl(set.ids.get(video)));
            waitFor(() -> activity.getString(R.string.download_finished, path).equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(new File(path).length() > 0);
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        }
    }

    @Test
    public void aGifDownloadThatBreaksOffIsToldAsAFailure() throws Exception {
        // Port 0 picks a free port on loopback, with a backlog of 5.
        try (ServerSocket broken = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // Serves each connection a chunked reply whose first chunk announces hex 400, that is
            // 1024 bytes, but sends only the six bytes of GIF89a before the socket closes, so the
            // download breaks off mid-chunk. The loop ends when accept throws once the outer try
            // closes the server socket.
            new Thread(() -> {
                while (true) {
                    try (Socket client = broken.accept()) {
                        // Reads the request once before replying; it is not parsed.
                        client.getInputStream().read(new byte[4096]);
                        client.getOutputStream().write(
                                "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\nGIF89a".getBytes("UTF-8"));
                    } catch (IOException closed) {
                        return;
                    }
                }
            }).start();
            // Only the GIF item's URL is redirected, before open() so the new activity uses it.
            set.urls.set(1, "http://127.0.0.1:" + broken.getLocalPort() + "/broken.gif");
            FeedGalleryActivity activity = open(1);
            activity.findViewById(R.id.feed_gallery_share_toggle).performClick();
            activity.findViewById(R.id.save_photo).performClick();
            waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void openedOnAVideoAtZeroItIsSelectedAndStaysSoAfterADelete() throws Exception {
        // A fresh set with the video first covers opening straight onto position 0.
        set = new PhotoSet();
        add(server.gallery.addVideo(9), 2);
        add(server.gallery.addPhoto(false), 1);
        FeedGalleryActivity activity = open(0);
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());
        // On a video the share toggle has empty text but still has a width, as does the delete
        // button, so both stay on screen.
        assertEquals("", text(activity, R.id.feed_gallery_share_toggle));
        assertTrue(activity.findViewById(R.id.feed_gallery_share_toggle).getWidth() > 0);
        assertTrue(activity.findViewById(R.id.feed_gallery_delete).getWidth() > 0);

        confirmDelete(activity);
        // After the video is deleted only the photo remains at 0, so the play button hides and the
        // photo share label returns. The wait reads the test's own set, so deletions are expected
        // to show there.
        waitFor(() -> set.ids.size() == 1 && activity.pendingDelete);
        assertEquals(View.GONE, activity.playButton.getVisibility());
        assertEquals("分享网红", text(activity, R.id.feed_gallery_share_toggle));
    }

    private static void confirmDelete(FeedGalleryActivity activity) {
        // Clicks delete and then the positive button of the latest dialog to confirm; callers wait
        // for the result themselves.
        activity.findViewById(R.id.feed_gallery_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void deletingKeepsThePagerOnTheNeighbourAndClosesWhenNoneIsLeft() throws Exception {
        // Deleting the middle item should leave the pager at 1, which then holds what was the last
        // item.
        long middle = set.ids.get(1);
        long last = set.ids.get(2);
        FeedGalleryActivity activity = open(1);
        confirmDelete(activity);
        waitFor(() -> set.ids.size() == 2 && activity.pendingDelete);
        assertFalse(server.gallery.has(middle));
        // The delete is expected to send a GALLERY_DELETE_PHOTO broadcast as the first recorded
        // broadcast.
        assertEquals("GALLERY_DELETE_PHOTO", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(last, (long) set.ids.get(activity.pager.getCurrentItem()));

        confirmDelete(activity);
        waitFor(() -> set.ids.size() == 1 && activity.pager.getCurrentItem() == 0);
        // With one item left, a third delete finishes the activity with the all-deleted toast.
        confirmDelete(activity);
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.all_feed_pic_delete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingAnotherUsersVideoFails() throws Exception {
        // Only ids is replaced, with a video owned by uid 10 while the viewer is 9; urls and the
        // other lists still hold the old item.
        set.ids.set(2, server.gallery.addVideo(10));
        FeedGalleryActivity activity = open(2);
        confirmDelete(activity);
        waitFor(() -> activity.getString(R.string.delete_failed).equals(ShadowToast.getTextOfLatestToast()));
        // All three items stay in the set after the refused delete.
        assertEquals(3, set.ids.size());
    }

    @Test
    public void playOpensTheVideoPlayer() {
        FeedGalleryActivity activity = open(2);
        activity.playButton.performClick();
        Intent player = nextStarted();
        assertEquals(SingleVideoView.class.getName(), player.getComponent().getClassName());
        assertEquals((long) set.ids.get(2), player.getLongExtra("id", 0));
        assertEquals(set.urls.get(2), player.getStringExtra("url"));

        // A broadcast with this action and extra should start the player again with the given URL;
        // the looper is idled so the receiver runs.
        activity.sendBroadcast(new Intent("VIDEO_PLAY_MP4_URL").putExtra("VIDEO_PLAY_MP4_URL", "http://v.test/1.mp4"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://v.test/1.mp4", nextStarted().getStringExtra("url"));
    }
}
