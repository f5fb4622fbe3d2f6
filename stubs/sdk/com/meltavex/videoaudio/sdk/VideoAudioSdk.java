/*
 * Stand-in for the maker's native video and audio SDK (not served; the encoding is native code).
 * Its recordings are a text header "TCV1 width height frames durationMs" on the first line,
 * followed by the frame data. It reads that header, counts the frames it renders, and writes the
 * composed outputs from the inputs: the video (the recording followed by its sound), the cover
 * PNG, and a one-frame GIF coloured from the first frame.
 */
package com.meltavex.videoaudio.sdk;

import android.graphics.Bitmap;

import com.meltavex.filter.gpuimage.GPUImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoAudioSdk {
    private static final VideoAudioSdk INSTANCE = new VideoAudioSdk();

    public static VideoAudioSdk getInstance() {
        return INSTANCE;
    }

    /** [status, width, height, frames, duration ms]; status 0 is a readable recording, -1 not. */
    public int[] getVideoInfo(String path) {
        try (InputStream in = new FileInputStream(path)) {
            StringBuilder line = new StringBuilder();
            for (int c; (c = in.read()) != -1 && c != '\n'; ) {
                line.append((char) c);
            }
            String[] parts = line.toString().split(" ");
            if (parts.length == 5 && parts[0].equals("TCV1")) {
                return new int[] {0, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]),
                        Integer.parseInt(parts[3]), Integer.parseInt(parts[4])};
            }
        } catch (IOException | NumberFormatException e) {
            // unreadable: the status says so
        }
        return new int[] {-1, 0, 0, 0, 0};
    }

    /** Draws the next frame into the view. */
    public void renderFrame(GPUImageView view, long frameDurationMs, boolean loop) {
        view.onFrame();
    }

    /** Writes the composed video and its cover; false when an input is missing. */
    public boolean composeVideo(String videoPath, String voicePath, String outPath, String pngPath) throws IOException {
        int[] info = getVideoInfo(videoPath);
        if (info[0] != 0 || !new File(voicePath).isFile()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(outPath)) {
            out.write(read(videoPath));
            out.write(read(voicePath));
        }
        Bitmap cover = Bitmap.createBitmap(info[1], info[2], Bitmap.Config.ARGB_8888);
        cover.eraseColor(firstFrameColour(videoPath));
        try (OutputStream out = new FileOutputStream(pngPath)) {
            cover.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return true;
    }

    /** Writes a one-frame GIF of the recording's first frame; false when it cannot be read. */
    public boolean composeGif(String videoPath, String gifPath) throws IOException {
        if (getVideoInfo(videoPath)[0] != 0) {
            return false;
        }
        int colour = firstFrameColour(videoPath);
        byte[] gif = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
                (byte) (colour >> 16), (byte) (colour >> 8), (byte) colour, 0, 0, 0,
                0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B};
        try (OutputStream out = new FileOutputStream(gifPath)) {
            out.write(gif);
        }
        return true;
    }

    public void release() {
    }

    private static int firstFrameColour(String videoPath) throws IOException {
        byte[] all = read(videoPath);
        int start = 0;
        while (start < all.length && all[start] != '\n') {
            start++;
        }
        int colour = 0xFF000000;
        for (int i = 0; i < 3 && start + 1 + i < all.length; i++) {
            colour |= (all[start + 1 + i] & 0xFF) << (16 - 8 * i);
        }
        return colour;
    }

    private static byte[] read(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        }
    }
}
