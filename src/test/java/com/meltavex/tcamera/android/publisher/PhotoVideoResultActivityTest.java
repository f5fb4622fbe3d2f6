/*
 * Covers the screen that shows a finished recording. setUp writes a small recording and a silent
 * sound file into the cache and empties the Logger work folder. open starts
 * PhotoVideoResultActivity with the extras it reads. The tests wait for it to compose an mp4 and a
 * png, and a gif on request, into that folder, where output finds them by their shortVideo_
 * prefix. They cover playback and pause, sharing that needs a login and an upload first,
 * abandoning gif composition, and which files survive closing the screen.
 */
package com.meltavex.tcamera.android.publisher;

import static com.meltavex.tcamera.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.SeekBar;

import com.meltavex.filter.gpuimage.util.DyStickersParam;
import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.TestSupport;
import com.meltavex.tcamera.android.login.LoginSession;
import com.meltavex.tcamera.android.publisher.dysticker.DystickerChirdInfo;
import com.meltavex.tcamera.android.thirdPart.share.ThirdShareActivity;
import com.meltavex.tcamera.android.utils.DeviceInfo;
import com.meltavex.tcamera.android.utils.Logger;
import com.meltavex.tcamera.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoVideoResultActivityTest {
    private StubServer server;
    private File video;
    private File voice;
    private ActivityController<PhotoVideoResultActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The header line carries 480, 480, 90 and 3000, and the test later reads 90 back as
        // frameCount.
        video = write(new File(dir, "rec.tcv"), "TCV1 480 480 90 3000\n\u00c0\u0040\u0020frames");
        voice = new File(dir, "rec.pcm");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            // The sound file is 176400 * 3 zero bytes, and the first test requires the composed
            // mp4 to be larger than it.
            out.write(new byte[176400 * 3]);
        }
        // Empties the work folder so output() finds only files this test produced.
        for (File old : new File(Logger.getWorkDir()).listFiles()) {
            old.delete();
        }
    }

    private static File write(File file, String content) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // ISO-8859-1 writes each char below 256 as one byte, so the string's chars become the
            // file's bytes unchanged.
            out.write(content.getBytes("ISO-8859-1"));
        }
        return file;
    }

    private PhotoVideoResultActivity open() {
        DystickerChirdInfo sticker = new DystickerChirdInfo();
        sticker.title = "猫耳";
        sticker.name = "cat";
        // Extras give the 3000 ms duration, the recording and sound paths, filter and sticker
        // names, a flip flag, sticker parameters, and an empty face list. The sticker's title
        // later appears in the gif toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoVideoResultActivity.class)
                .putExtra("duration", 3000L).putExtra("mPhotoVideoPath", video.getPath())
                .putExtra("mVoicePath", voice.getPath()).putExtra("mType", "warm").putExtra("sticker", "face")
                .putExtra("flip", true).putExtra("getStickers", new DyStickersParam(320, 240, true))
                .putExtra("mCurrentUseDysticker", sticker)
                .putParcelableArrayListExtra("faceInfo", new ArrayList<Parcelable>());
        controller = Robolectric.buildActivity(PhotoVideoResultActivity.class, intent).setup();
        return controller.get();
    }

    /** The output the result screen writes with the suffix, in its work folder. */
    private static File output(String suffix) {
        for (File file : new File(Logger.getWorkDir()).listFiles()) {
            if (file.getName().startsWith("shortVideo_") && file.getName().endsWith(suffix)) {
                return file;
            }
        }
        return null;
    }

    private static void waitForComposed(PhotoVideoResultActivity activity) throws Exception {
        // The sound button becomes visible once composition is done, so its visibility serves as
        // the signal.
        waitFor(() -> activity.findViewById(R.id.video_play_back_sound).getVisibility() == View.VISIBLE);
    }

    private static void composeGif(PhotoVideoResultActivity activity) throws Exception {
        waitForComposed(activity);
        activity.findViewById(R.id.video_play_back_share).performClick();
        assertEquals(View.VISIBLE, activity.shareDialog.getVisibility());
        activity.findViewById(R.id.video_play_back_share_dialog_gif).performClick();
        // The gif is ready when the toast naming the sticker's title appears.
        waitFor(() -> "gif分享会带出“猫耳”的下载链接".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRecordingOpensComposedWithItsTimingFromTheSound() throws Exception {
        PhotoVideoResultActivity activity = open();
        // The seek bar spans the 3000 ms duration, and the 90 frames come from the header. The
        // frame duration is 3000 / 95 ms, which is 31 by integer division.
        assertEquals(3000, ((SeekBar) activity.findViewById(R.id.video_play_back_progress)).getMax());
        assertEquals(90, activity.frameCount);
        assertEquals(3000 / 95, activity.frameDurationMs);
        waitForComposed(activity);
        File mp4 = output(".mp4");
        assertTrue(mp4.length() > voice.length());
        assertTrue(output(".png").exists());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> ("file://" + mp4.getPath()).equals(i.getDataString())));

        composeGif(activity);
        assertTrue(output(".gif").length() > 0);
    }

    @Test
    public void anUnreadableRecordingRendersNothing() throws Exception {
        // Overwrites the recording with text that has no valid header, so no frames are read.
        write(video, "not a recording");
        PhotoVideoResultActivity activity = open();
        assertEquals(0, activity.frameCount);
        // Gives rendering time to run, after which it must still show zero frames.
        Thread.sleep(300);
        assertEquals(0, activity.gpuImageView.getFrameCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_play_back_share).getVisibility());
        // Without frames, the share button opens the more dialog rather than the share dialog.
        activity.findViewById(R.id.video_play_back_share).performClick();
        assertEquals(View.VISIBLE, activity.moreDialog.getVisibility());
        assertEquals(View.GONE, activity.shareDialog.getVisibility());
    }

    @Test
    public void playingAdvancesFramesAndSoundUntilPaused() throws Exception {
        PhotoVideoResultActivity activity = open();
        SeekBar progress = (SeekBar) activity.findViewById(R.id.video_play_back_progress);
        // Playback starts on its own: the progress moves, more than two frames render and the
        // audio track plays.
        waitFor(() -> progress.getProgress() > 0 && activity.gpuImageView.getFrameCount() > 2);
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, activity.audioTrack.getPlayState());

        activity.findViewById(R.id.video_play_back_play).performClick();
        assertTrue(activity.isPaused);
        // Counts frames after a settle period and again later. An unchanged count shows that
        // rendering stopped while paused.
        Thread.sleep(250);
        int frames = activity.gpuImageView.getFrameCount();
        Thread.sleep(300);
        assertEquals(frames, activity.gpuImageView.getFrameCount());
        activity.findViewById(R.id.video_play_back_sound).performClick();
        assertFalse(activity.soundOn);

        // Pausing the screen must null out the play thread and the audio track. The back button
        // then finishes with RESULT_CANCELED.
        controller.pause();
        assertNull(activity.playThread);
        assertNull(activity.audioTrack);
        activity.findViewById(R.id.video_play_back_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    private static void installQQ() {
        // Registering the package with the shadow package manager makes the share code see that
        // app as installed.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
    }

    private static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loggedOutSharesSignInFirst() throws Exception {
        PhotoVideoResultActivity activity = open();
        composeGif(activity);
        // Logged out and with the app absent, the first tap toasts PublisherActivity_java_1. After
        // the install the same tap ends in a login-failure toast. The other targets show the
        // uninstalled or login-failure toasts.
        activity.findViewById(R.id.video_play_back_share_layer_gif_qq).performClick();
        assertEquals(activity.getString(R.string.PublisherActivity_java_1), latestToast());
        installQQ();
        activity.findViewById(R.id.video_play_back_share_layer_gif_qq).performClick();
        assertEquals("QQ登录失败", latestToast());
        activity.findViewById(R.id.video_play_back_share_layer_gif_wx).performClick();
        assertEquals(activity.getString(R.string.wechat_uninstalled), latestToast());
        activity.findViewById(R.id.video_play_back_share_layer_gif_weibo).performClick();
        assertEquals("微博登录失败", latestToast());
    }

    @Test
    public void aGifIsUploadedOnceAndThenShared() throws Exception {
        // Logged in as uid 12 with the app installed, the first share uploads the gif. shareExtra
        // holds the id the stub gallery now has.
        LoginSession.INSTANCE.setLoggedIn(true);
        DeviceInfo.setUid(12);
        installQQ();
        PhotoVideoResultActivity activity = open();
        composeGif(activity);
        activity.findViewById(R.id.video_play_back_share_layer_gif_qq).performClick();
        waitFor(() -> activity.useThirdShare);
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThirdShareActivity.class.getName(), shared.getComponent().getClassName());
        assertEquals(activity.shareExtra, shared.getStringExtra("extra"));
        assertTrue(server.gallery.has(Long.parseLong(activity.shareExtra)));

        String uploaded = activity.shareExtra;
        // A second target reuses the stored shareExtra as its url, with target 2.
        activity.findViewById(R.id.video_play_back_share_layer_gif_qz).performClick();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(2, again.getIntExtra("target", 0));
        assertEquals(uploaded, again.getStringExtra("url"));
    }

    @Test
    public void aVideoIsSharedOnceItsUploadBringsTheResourceId() throws Exception {
        LoginSession.INSTANCE.setLoggedIn(true);
        DeviceInfo.setUid(12);
        installQQ();
        PhotoVideoResultActivity activity = open();
        waitForComposed(activity);
        activity.findViewById(R.id.video_play_back_share).performClick();
        activity.findViewById(R.id.video_play_back_share_dialog_video).performClick();
        activity.findViewById(R.id.video_play_back_share_layer_video_qq).performClick();
        // Waits for both shareReady and a started activity, since the upload finishes in the
        // background before the share screen is launched.
        waitFor(() -> activity.shareReady
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1, shared.getIntExtra("target", 0));
        // The extra must be the resource_id of the latest upload the stub server recorded.
        assertEquals(server.uploads.resources.get(server.uploads.resources.size() - 1).getString("resource_id"),
                shared.getStringExtra("extra"));

        activity.findViewById(R.id.video_play_back_share_layer_video_wx).performClick();
        // Builds the share activity from the started intent, and for this target it ends in the
        // share_failed toast.
        Robolectric.buildActivity(ThirdShareActivity.class, nextStarted()).setup();
        assertEquals(activity.getString(R.string.share_failed), latestToast());
        activity.findViewById(R.id.video_play_back_share_layer_video_mp).performClick();
        // For this target the share activity itself starts an mp4 send intent with the composed
        // file as EXTRA_STREAM. The next target streams the png instead.
        Robolectric.buildActivity(ThirdShareActivity.class, nextStarted()).setup();
        Intent meipai = nextStarted();
        assertEquals("video/mp4", meipai.getType());
        assertEquals(Uri.fromFile(output(".mp4")), meipai.getParcelableExtra(Intent.EXTRA_STREAM));
        activity.findViewById(R.id.video_play_back_share_layer_video_weibo).performClick();
        assertEquals(Uri.fromFile(output(".png")), nextStarted().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void leavingWhileComposingTheGifLeavesNoGif() throws Exception {
        PhotoVideoResultActivity activity = open();
        waitForComposed(activity);
        // Saves the video first. The mp4 is then replaced by a named pipe from mkfifo, and the
        // test needs the tool to exit with 0.
        activity.findViewById(R.id.video_play_back_share_layer_video_save).performClick();
        // The GIF is composed from a pipe that stays shut until the screen is gone.
        File mp4 = output(".mp4");
        assertTrue(mp4.delete());
        assertEquals(0, new ProcessBuilder("mkfifo", mp4.getPath()).start().waitFor());
        activity.findViewById(R.id.video_play_back_share).performClick();
        activity.findViewById(R.id.video_play_back_share_dialog_gif).performClick();
        // Destroys the screen while the gif read is blocked. Opening and closing the pipe for
        // writing then releases the reader with no data.
        controller.pause().stop().destroy();
        new FileOutputStream(mp4).close();
        // The stop toast must appear, and no gif may be left behind.
        waitFor(() -> "停止合成GIF视频文件".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(output(".gif"));
    }

    @Test
    public void closingDeletesTheInputsAndWhatWasNotSaved() throws Exception {
        PhotoVideoResultActivity activity = open();
        composeGif(activity);
        // Files are captured before closing, because deleted files can no longer be found by
        // output(). Only the saved gif may survive destroy, while the inputs, png and mp4 are
        // removed.
        File mp4 = output(".mp4");
        File gif = output(".gif");
        File png = output(".png");
        activity.findViewById(R.id.video_play_back_share_layer_gif_save).performClick();
        controller.pause().stop().destroy();
        assertFalse(video.exists());
        assertFalse(voice.exists());
        assertFalse(png.exists());
        assertFalse(mp4.exists());
        assertTrue(gif.exists());
    }
}
