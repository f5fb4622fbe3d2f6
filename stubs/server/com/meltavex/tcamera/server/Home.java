/*
 * Part of the server stand-in: what the home and settings screens ask for. Content, ads, the newest
 * version and the waiting push are kept in memory and can be changed; the weather is computed from
 * the coordinates sent; feedback is stored.
 */
package com.meltavex.tcamera.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Home {
    /** Cities the weather knows: name, latitude, longitude. */
    private static final Object[][] CITIES = {
            {"北京", 39.90, 116.40}, {"上海", 31.23, 121.47}, {"广州", 23.13, 113.26}, {"成都", 30.57, 104.07}};

    /** The content of type 1: the city names the home screen may show. */
    public volatile String contentCity = "北京";
    /** The action of the first ad at the top (1) and at the bottom (0); null: no ad there. */
    public volatile String topAdAction = "open_stamp_shop";
    public volatile String bottomAdAction = "open_camera";
    public volatile String latestVersion = "9.9.9";
    public final List<String> feedback = new CopyOnWriteArrayList<>();
    private volatile JSONObject push;

    Home(StubServer server) {
        server.on("getContentInfo", p -> new JSONObject().put("content_info_list",
                new JSONArray().put(new JSONObject().put("str", contentCity))));
        server.on("getAdList", p -> {
            String action = p.getInt("position") == 1 ? topAdAction : bottomAdAction;
            return new JSONObject().put("list", action == null ? new JSONArray() : new JSONArray().put(new JSONObject()
                    .put("action", action).put("img_url", server.fileUrl("ad_" + p.getInt("position") + ".png"))));
        });
        server.on("getWeather", this::weather);
        server.on("checkUpdate", p -> new JSONObject().put("status", 1).put("version_name", latestVersion)
                .put("download_url", server.fileUrl("tcamera-" + latestVersion + ".apk"))
                .put("title", "小贴相机 " + latestVersion).put("description", "新的贴纸和滤镜"));
        server.on("sendFeedback", p -> {
            String content = p.optString("content").trim();
            if (!content.isEmpty()) {
                feedback.add(content);
            }
            return new JSONObject().put("status", new JSONObject().put("code", content.isEmpty() ? 1 : 0));
        });
        server.on("getPush", p -> push == null ? StubServer.error(10030, "没有推送")
                : new JSONObject().put("content", push.toString()));
    }

    /** The push the server hands out next: type 1 a web page, 2 the stamp shop, else none. */
    public void setPush(int type, int version, String url, String text) throws JSONException {
        push = new JSONObject().put("type", type).put("version", version).put("url", url).put("text", text);
    }

    /** The nearest known city, and a weather code that follows from the coordinates. */
    private JSONObject weather(JSONObject p) throws JSONException {
        double latitude = p.getLong("latitude") / 1e6;
        double longitude = p.getLong("longitude") / 1e6;
        Object[] nearest = CITIES[0];
        for (Object[] city : CITIES) {
            if (distance(city, latitude, longitude) < distance(nearest, latitude, longitude)) {
                nearest = city;
            }
        }
        long code = Math.round(Math.abs(latitude) + Math.abs(longitude)) % 48;
        return new JSONObject().put("weather_list", new JSONArray().put(new JSONObject()
                .put("city", nearest[0]).put("weather", String.valueOf(code))));
    }

    private static double distance(Object[] city, double latitude, double longitude) {
        return Math.hypot((Double) city[1] - latitude, (Double) city[2] - longitude);
    }
}
