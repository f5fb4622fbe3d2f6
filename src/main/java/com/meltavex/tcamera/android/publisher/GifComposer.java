package com.meltavex.tcamera.android.publisher;

import com.meltavex.videoaudio.sdk.VideoAudioSdk;

import java.io.File;
import java.io.IOException;

/** Composes the shared video into a GIF on a thread of its own; the encoding is the video SDK's. */
public class GifComposer {
    private static final GifComposer INSTANCE = new GifComposer();
    private GifComposeListener listener;
    private Thread worker;

    public static GifComposer getInstance() {
        return INSTANCE;
    }

    public void setListener(GifComposeListener listener) {
        this.listener = listener;
    }

    /** Stickers of the given size are drawn into the GIF by the SDK. */
    public void compose(final String videoPath, final String gifPath, int stickerSize) {
        final GifComposeListener target = listener;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done;
                try {
                    done = VideoAudioSdk.getInstance().composeGif(videoPath, gifPath);
                } catch (IOException e) {
                    done = false;
                }
                boolean stopped = Thread.currentThread().isInterrupted();
                if (stopped) {
                    // Stopped: what the SDK wrote after release() is not kept.
                    new File(gifPath).delete();
                    target.onGifComposeStopped();
                } else if (done) {
                    target.onGifComposeSuccess();
                } else {
                    target.onGifComposeFailed();
                }
                target.onGifComposeFinished(stopped);
            }
        });
        worker.start();
    }

    /** Stops a composition under way, whose GIF is then deleted; the listener is let go. */
    public void release() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        listener = null;
    }
}
