/*
 * Part of the server stand-in: video uploads. A task asks for the right to upload, sends its file,
 * then saves it as a video; the server keeps the bytes, hands out file keys and resource ids, and
 * stores the resources and statistics it is sent. Switches make a step fail, for tests of recovery.
 */
package com.meltavex.tcamera.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class Uploads {
    public volatile boolean refuseTokens;
    public volatile boolean dropFiles;
    public volatile boolean refuseSaves;
    public final List<JSONObject> resources = new CopyOnWriteArrayList<>();
    public final List<JSONObject> stats = new CopyOnWriteArrayList<>();
    private final StubServer server;
    private final Set<Long> allowed = ConcurrentHashMap.newKeySet();
    private final Map<String, Long> savedVideos = new ConcurrentHashMap<>();
    private final AtomicLong nextResource = new AtomicLong(9000);

    Uploads(StubServer server) {
        this.server = server;
        server.on("requestUploadToken", p -> {
            if (refuseTokens) {
                return StubServer.error(10050, "上传太频繁");
            }
            allowed.add(p.getLong("task_id"));
            return new JSONObject().put("result", 1);
        });
        server.on("saveVideo", p -> {
            String key = p.optString("file_key");
            if (refuseSaves || !server.files.containsKey("video_" + key + ".mp4")) {
                return StubServer.error(10051, "保存失败");
            }
            long resource = savedVideos.computeIfAbsent(key, k -> nextResource.incrementAndGet());
            return new JSONObject().put("resource_id", resource);
        });
        server.on("saveResource", p -> {
            resources.add(p);
            return new JSONObject().put("result", 1);
        });
        server.on("reportUploadStats", p -> {
            stats.add(p);
            return new JSONObject().put("result", 1);
        });
    }

    /** The bytes of the video saved under the file key, or null. */
    public byte[] file(String fileKey) {
        return server.files.get("video_" + fileKey + ".mp4");
    }

    JSONObject receive(long taskId, String query, byte[] body) {
        try {
            if (dropFiles || !allowed.contains(taskId)) {
                return StubServer.error(10052, "上传失败");
            }
            String key = taskId + "_" + Integer.toHexString(java.util.Arrays.hashCode(body));
            server.files.put("video_" + key + ".mp4", body);
            return new JSONObject().put("file_key", key)
                    .put("url", server.fileUrl("video_" + key + ".mp4") + "?key=" + key + "&" + query);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
