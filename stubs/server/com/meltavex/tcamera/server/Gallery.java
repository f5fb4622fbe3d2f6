/*
 * Part of the server stand-in: photos and videos, each with its file served under /files/, and
 * each video with the user who owns it.
 */
package com.meltavex.tcamera.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Gallery {
    private final StubServer server;
    private final AtomicLong nextId = new AtomicLong(500);
    private final Map<Long, String> photos = new ConcurrentHashMap<>();
    private final Map<Long, Long> videoOwners = new ConcurrentHashMap<>();

    Gallery(StubServer server) {
        this.server = server;
        server.on("getVideoInfo", p -> {
            long id = p.getLong("video_id");
            return videoOwners.containsKey(id) ? new JSONObject().put("v_url", fileUrl(id))
                    : StubServer.error(10041, "视频不存在");
        });
        server.on("deletePhoto", p -> new JSONObject().put("result", photos.remove(p.getLong("photo_id")) != null ? 1 : 0));
        server.on("deleteVideo", p -> {
            long id = p.getLong("video_id");
            Long owner = videoOwners.get(id);
            if (owner != null && owner != p.getLong("uid")) {
                return StubServer.error(10040, "无权删除");
            }
            return new JSONObject().put("result", videoOwners.remove(id) != null ? 1 : 0);
        });
    }

    /** Keeps a photo, a GIF when asked; returns its id. */
    public long addPhoto(boolean gif) {
        long id = nextId.incrementAndGet();
        server.files.put(name(id, gif ? ".gif" : ".png"), Stamps.picture(gif ? "gif" : "png", (int) id));
        photos.put(id, name(id, gif ? ".gif" : ".png"));
        return id;
    }

    /** Keeps an uploaded photo; GIF bytes make a GIF. */
    JSONObject receive(byte[] content) {
        long id = nextId.incrementAndGet();
        boolean gif = content.length > 3 && content[0] == 'G' && content[1] == 'I' && content[2] == 'F';
        server.files.put(name(id, gif ? ".gif" : ".png"), content);
        photos.put(id, name(id, gif ? ".gif" : ".png"));
        try {
            return new JSONObject().put("photo_id", id).put("url", fileUrl(id));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps a video of the user; returns its id. */
    public long addVideo(long ownerUid) {
        long id = nextId.incrementAndGet();
        server.files.put(name(id, ".mp4"), ("video " + id).getBytes(StandardCharsets.UTF_8));
        videoOwners.put(id, ownerUid);
        return id;
    }

    public boolean has(long id) {
        return photos.containsKey(id) || videoOwners.containsKey(id);
    }

    /** The address of the photo's or the video's file. */
    public String fileUrl(long id) {
        String photo = photos.get(id);
        return server.fileUrl(photo != null ? photo : name(id, ".mp4"));
    }

    private static String name(long id, String suffix) {
        return "media_" + id + suffix;
    }
}
