/*
 * Part of the server stand-in: the stamp library. Groups, banners and stamps are made up at start;
 * their images are small solid PNGs served under /files/.
 */
package com.meltavex.tcamera.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Builds the library once in the constructor: four groups, two banners and 34 stamps, each image
 * an 8 by 8 PNG put into the server's files. Ids 1 to 30 alternate between groups 1002 and 1001,
 * and ids 31 to 34 fall in the default group, which the group list leaves out. Paging covers only
 * the first 30, so page 3 of size 10 returns ids 21 to 30 with has_more 0. A group request for
 * group 0 or an unknown id is rejected.
 */
public class Stamps {
    /** Group id 10000 is the default group that the home screen downloads once. */
    public static final long DEFAULT_GROUP = 10000;
    /** The stamps of the library's list, in the groups other than the default one. */
    public static final int LIST_SIZE = 30;

    private final StubServer server;
    private final Map<Long, String> groups = new LinkedHashMap<>();
    private final List<JSONObject> stamps = new ArrayList<>();
    private final JSONArray banners = new JSONArray();

    Stamps(StubServer server) {
        this.server = server;
        groups.put(0L, "全部");
        groups.put(1001L, "萌宠");
        groups.put(1002L, "文字");
        groups.put(DEFAULT_GROUP, "默认");
        try {
            for (int i = 1; i <= LIST_SIZE + 4; i++) {
                long group = i > LIST_SIZE ? DEFAULT_GROUP : 1001 + i % 2;
                stamps.add(new JSONObject().put("id", i).put("group_id", group).put("group_name", groups.get(group))
                        .put("img_url", image("stamp_" + i + ".png", i)).put("file_url", image("stamp_file_" + i + ".png", i)));
            }
            banners.put(new JSONObject().put("group_id", 1001).put("group_name", groups.get(1001L))
                    .put("img_url", image("banner_1.png", 40)));
            banners.put(new JSONObject().put("group_id", 0).put("url", server.fileUrl("event.html"))
                    .put("img_url", image("banner_2.png", 41)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        server.on("getStampGroups", p -> {
            JSONArray list = new JSONArray();
            for (Map.Entry<Long, String> group : groups.entrySet()) {
                if (group.getKey() != DEFAULT_GROUP) {
                    list.put(new JSONObject().put("id", group.getKey()).put("name", group.getValue()));
                }
            }
            return new JSONObject().put("group_list", list);
        });
        server.on("getStampBanners", p -> new JSONObject().put("banner_list", banners));
        server.on("getStampList", this::page);
        server.on("getGroupStamps", this::group);
    }

    /** The address of a stamp's preview image. */
    public String imageUrl(int stampId) {
        return server.fileUrl("stamp_" + stampId + ".png");
    }

    private String image(String name, int seed) {
        server.files.put(name, picture("png", seed));
        return server.fileUrl(name);
    }

    /** A small solid picture in the format ("png" or "gif"), its colour from the seed. */
    static byte[] picture(String format, int seed) {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(seed / 37f, 0.6f, 0.9f);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, format, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A page of the list: page counts from 1. */
    private JSONObject page(JSONObject p) throws JSONException {
        int size = p.getInt("page_size");
        int from = (p.getInt("page") - 1) * size;
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(from + size, LIST_SIZE); i++) {
            list.put(stamps.get(i));
        }
        return new JSONObject().put("stamp_list", list).put("has_more", from + size < LIST_SIZE ? 1 : 0);
    }

    private JSONObject group(JSONObject p) throws JSONException {
        long id = p.getLong("group_id");
        if (!groups.containsKey(id) || id == 0) {
            return StubServer.error(10020, "没有这个分组");
        }
        JSONArray list = new JSONArray();
        for (JSONObject stamp : stamps) {
            if (stamp.getLong("group_id") == id) {
                list.put(stamp);
            }
        }
        JSONObject group = new JSONObject().put("id", id).put("name", groups.get(id))
                .put("share_url", server.fileUrl("group_" + id + ".html"));
        return new JSONObject().put("group", group).put("stamp_list", list);
    }
}
