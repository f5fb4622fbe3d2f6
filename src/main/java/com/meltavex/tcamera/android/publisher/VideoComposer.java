package com.meltavex.tcamera.android.publisher;

import android.content.Context;

import com.meltavex.videoaudio.sdk.VideoAudioSdk;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Composes a recording and its sound into the video to share, and its cover, on a thread of its
 * own; the encoding is the video SDK's. The listener hears how it went.
 */
public class VideoComposer {
    private static VideoComposer instance;
    private VideoComposeListener listener;
    private ArrayList faceInfo;
    private Thread worker;

    public static synchronized VideoComposer getInstance(Context context) {
        if (instance == null) {
            instance = new VideoComposer();
        }
        return instance;
    }

    public void setListener(VideoComposeListener listener) {
        this.listener = listener;
    }

    /** The faces found in the recording, which the stickers follow. */
    public void setFaceInfo(ArrayList faceInfo) {
        this.faceInfo = faceInfo;
    }

    public void compose(final String videoPath, final String voicePath, final String outPath, final String pngPath,
                        int durationMs, int frames) {
        final VideoComposeListener target = listener;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done;
                try {
                    done = VideoAudioSdk.getInstance().composeVideo(videoPath, voicePath, outPath, pngPath);
                } catch (IOException e) {
                    done = false;
                }
                if (Thread.currentThread().isInterrupted()) {
                    // Stopped: what the SDK wrote after stop() is not kept.
                    new File(outPath).delete();
                    new File(pngPath).delete();
                    target.onVideoComposeStopped();
                } else if (done) {
                    target.onVideoComposeSuccess();
                } else {
                    target.onVideoComposeFailed();
                }
            }
        });
        worker.start();
    }

    /** Stops a composition under way; what it writes afterwards is deleted. */
    public void stop() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }
}
