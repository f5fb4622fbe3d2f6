package com.meltavex.tcamera.net;

import com.meltavex.tcamera.base.json.Message;
import com.meltavex.tcamera.base.json.MessageObject;
import com.meltavex.tcamera.base.json.MessageParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The server's API. Each call is a {@link Request} posted as JSON to
 * http://HOST/METHOD, where HOST is the chosen server, or the system property
 * {@value #HOST_PROPERTY} where it is set.
 */
public class ServerApi {
    public static final String HOST_PROPERTY = "tcamera.server";
    /** Error code of a reply that never came: the server could not be reached. */
    public static final long NETWORK_ERROR = -1;

    public static String serverHost = Config.RELEASE_IP;

    public static void setServer(int server) {
        serverHost = Config.hostOf(server);
    }

    static String host() {
        return System.getProperty(HOST_PROPERTY, serverHost);
    }

    /** Sends the request and gives the parsed reply, or an error object when it fails. */
    static Message post(Request request) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host() + "/" + request.api).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(request.params.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            Message reply = MessageParser.parse(readAll(in));
            connection.disconnect();
            return reply != null ? reply : error("bad reply");
        } catch (IOException e) {
            return error(e.toString());
        }
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; in != null && (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }

    static MessageObject error(String message) {
        return new MessageObject().put("error_code", NETWORK_ERROR).put("error_msg", message);
    }
}
