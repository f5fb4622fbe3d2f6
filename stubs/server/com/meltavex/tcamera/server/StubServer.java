/*
 * Stand-in for the app's own server, which cannot be had: a small HTTP server on loopback that
 * keeps its state in memory and answers the app's API calls (a JSON object posted to /METHOD)
 * with replies computed from the requests. Errors are {"error_code": N, "error_msg": "..."}.
 */
package com.meltavex.tcamera.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    /** The system property through which the app finds its server (ServerApi.HOST_PROPERTY). */
    public static final String HOST_PROPERTY = "tcamera.server";

    interface Method {
        JSONObject answer(JSONObject params) throws JSONException;
    }

    private final HttpServer http;
    private final Map<String, Method> methods = new HashMap<>();

    /** Files served at /files/NAME: images, stamps and whatever the app uploads. */
    final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
    /** Accounts, verification codes and session keys. */
    public final Accounts accounts = new Accounts(this);
    /** The stamp library: groups, banners and stamps. */
    public final Stamps stamps;
    /** Home screen content, ads, weather, update check, feedback and pushes. */
    public final Home home = new Home(this);
    /** The photos and videos that galleries show. */
    public final Gallery gallery = new Gallery(this);
    /** Uploaded files, saved videos and upload statistics. */
    public final Uploads uploads = new Uploads(this);

    private StubServer(HttpServer http) {
        this.http = http;
        stamps = new Stamps(this);
    }

    /** The address files are served from. */
    String fileUrl(String name) {
        InetSocketAddress address = http.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/files/" + name;
    }

    void on(String name, Method method) {
        methods.put(name, method);
    }

    /** Starts on a free loopback port and points the app at it. */
    public static StubServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        StubServer server = new StubServer(http);
        http.createContext("/", server::handle);
        http.start();
        System.setProperty(HOST_PROPERTY, "127.0.0.1:" + http.getAddress().getPort());
        return server;
    }

    public void stop() {
        http.stop(0);
        System.clearProperty(HOST_PROPERTY);
    }

    static JSONObject error(long code, String message) throws JSONException {
        return new JSONObject().put("error_code", code).put("error_msg", message);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        if (name.startsWith("files/")) {
            byte[] file = files.get(name.substring(6));
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            if (file != null) {
                exchange.getResponseBody().write(file);
            }
            exchange.close();
            return;
        }
        if (name.startsWith("photo/")) {
            answer(exchange, 200, gallery.receive(read(exchange.getRequestBody())));
            return;
        }
        if (name.startsWith("upload/")) {
            answer(exchange, 200, uploads.receive(Long.parseLong(name.substring(7)),
                    exchange.getRequestURI().getQuery(), read(exchange.getRequestBody())));
            return;
        }
        JSONObject reply;
        int status = 200;
        try {
            Method method = methods.get(name);
            String body = new String(read(exchange.getRequestBody()), "UTF-8");
            if (method == null) {
                status = 404;
                reply = error(404, "no such method: " + name);
            } else {
                reply = method.answer(body.isEmpty() ? new JSONObject() : new JSONObject(body));
            }
        } catch (JSONException e) {
            status = 400;
            reply = new JSONObject();
        }
        answer(exchange, status, reply);
    }

    private void answer(HttpExchange exchange, int status, JSONObject reply) throws IOException {
        byte[] out = reply.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream stream = exchange.getResponseBody();
        stream.write(out);
        stream.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
