package com.meltavex.tcamera.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.android.callback.ApiCallback;
import com.meltavex.tcamera.android.login.LoginFragment;
import com.meltavex.tcamera.android.utils.DeviceInfo;
import com.meltavex.tcamera.android.utils.Logger;
import com.meltavex.tcamera.base.json.Message;
import com.meltavex.tcamera.base.json.MessageObject;
import com.meltavex.tcamera.base.json.MessageParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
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

    private static void send(String api, MessageObject params, ResponseHandler handler) {
        BackgroundTasks.run(new Request(api, params, handler));
    }

    /** Tells the callback whether the server answered at all, with the answer. */
    private static ResponseHandler handler(final ConfigSettings callback) {
        return new ResponseHandler() {
            @Override
            public void onResponse(Request request, Message message) {
                boolean reached = !(message instanceof MessageObject)
                        || ((MessageObject) message).getLong("error_code") != NETWORK_ERROR;
                callback.onResult(reached ? ResultCode.POST_SUCCESS : ResultCode.POST_FAILED, message);
            }
        };
    }

    /** Hands the reply to the callback on the main thread. */
    private static ResponseHandler handler(final INetResponse callback) {
        return new ResponseHandler() {
            @Override
            public void onResponse(final Request request, final Message message) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.response(request, (MessageObject) message);
                    }
                });
            }
        };
    }

    /** Asks for the newest version of the app for the given client type and channel. */
    public static void checkUpdate(int clientType, INetResponse callback, String channel, boolean beta) {
        send("checkUpdate", new MessageObject().put("client_type", clientType).put("channel", channel)
                .put("beta", beta), handler(callback));
    }

    public static void sendFeedback(String content, INetResponse callback) {
        send("sendFeedback", new MessageObject().put("content", content), handler(callback));
    }

    /** The video's details, with its file's address under "v_url". */
    public static void getVideoInfo(long videoId, long userId, int quality, ConfigSettings callback, boolean cached) {
        send("getVideoInfo", new MessageObject().put("video_id", videoId).put("uid", userId)
                .put("quality", quality).put("cached", cached), handler(callback));
    }

    /** Deletes the photo; "result" 1 when it was deleted. */
    public static void deletePhoto(long photoId, ConfigSettings callback, boolean cached) {
        send("deletePhoto", new MessageObject().put("photo_id", photoId).put("cached", cached), handler(callback));
    }

    /** Deletes the user's video; "result" 1 when it was deleted. */
    public static void deleteVideo(long videoId, long userId, ConfigSettings callback, boolean cached) {
        send("deleteVideo", new MessageObject().put("video_id", videoId).put("uid", userId)
                .put("cached", cached), handler(callback));
    }

    /** Tells the listener whether the server answered without an error. */
    private static ResponseHandler handler(final ResponseListener listener) {
        return new ResponseHandler() {
            @Override
            public void onResponse(Request request, Message message) {
                MessageObject reply = (MessageObject) message;
                listener.onResponse(reply, !Logger.isErrorResult(reply));
            }
        };
    }

    /** Asks for the right to upload the task's file. */
    public static void requestToken(long taskId, ResponseListener listener) {
        send("requestUploadToken", new MessageObject().put("task_id", taskId), handler(listener));
    }

    /**
     * Uploads the task's file, telling the listener the percent sent as it goes; when the server
     * has it, its key and address go into the task and the listener hears the key. A failed upload
     * is not reported: it stalls after the first report, 0, which comes before the file is opened.
     * Call it off the main thread.
     */
    public static void uploadFile(com.meltavex.tcamera.android.video.UploadTask task,
                                  com.meltavex.tcamera.android.video.UploadListener listener) {
        listener.onProgressUpdate(0);
        try {
            File file = new File(task.filePath);
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host()
                    + "/upload/" + task.id + "?token=" + task.token).openConnection();
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(file.length());
            OutputStream out = connection.getOutputStream();
            InputStream in = new java.io.FileInputStream(file);
            byte[] chunk = new byte[8192];
            long sent = 0;
            for (int n; (n = in.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
                sent += n;
                listener.onProgressUpdate((int) (sent * 100 / Math.max(1, file.length())));
            }
            in.close();
            out.close();
            MessageObject reply = (MessageObject) MessageParser.parse(readAll(connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream()));
            if (reply != null && !Logger.isErrorResult(reply)) {
                task.fileKey = reply.getString("file_key");
                task.url = reply.getString("url");
                listener.onComplete(task.fileKey);
            }
        } catch (IOException e) {
            Logger.logException(e);
        }
    }

    /**
     * Uploads a photo file (a GIF too); the callback hears the server's reply, with its
     * "photo_id", or the error, on the main thread.
     */
    public static void uploadPhoto(final String path, final long time, final int source, String name, int count,
                                   final com.meltavex.tcamera.api.UploadCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        BackgroundTasks.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host()
                            + "/photo/" + time + "?source=" + source).openConnection();
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    InputStream in = new java.io.FileInputStream(path);
                    copy(in, out);
                    in.close();
                    out.close();
                    final org.json.JSONObject reply = new org.json.JSONObject(readAll(connection.getInputStream()));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(reply);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        });
    }

    /** Saves the uploaded file as a video; the reply carries its resource id. */
    public static void uploadVideo(String fileKey, String title, String category, ResponseListener listener,
                                   String isPublic, String extra) {
        send("saveVideo", new MessageObject().put("file_key", fileKey).put("title", title)
                .put("category", category).put("is_public", isPublic).put("extra", extra), handler(listener));
    }

    /** Links the saved resource to its file. */
    public static void saveResource(String resourceId, String key, String title) {
        send("saveResource", new MessageObject().put("resource_id", resourceId).put("key", key)
                .put("title", title), null);
    }

    public static void reportUploadStats(MessageObject stats, ResponseListener listener) {
        send("reportUploadStats", stats, handler(listener));
    }

    public static void requestStampGroups(ConfigSettings callback) {
        send("getStampGroups", new MessageObject(), handler(callback));
    }

    public static void requestStampBanners(ConfigSettings callback) {
        send("getStampBanners", new MessageObject(), handler(callback));
    }

    /** A page of all stamps: page counts from 1. */
    public static void requestStampList(boolean refresh, int page, int pageSize, ConfigSettings callback) {
        send("getStampList", new MessageObject().put("refresh", refresh).put("page", page)
                .put("page_size", pageSize), handler(callback));
    }

    public static void requestGroupStamps(long groupId, ConfigSettings callback) {
        send("getGroupStamps", new MessageObject().put("group_id", groupId), handler(callback));
    }

    /** Fetches the file at the URL into target, which appears only once it is complete. */
    public static void download(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        target.getParentFile().mkdirs();
        File part = new File(target.getPath() + ".part");
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(part);
        try {
            copy(in, out);
        } finally {
            out.close();
            in.close();
            connection.disconnect();
        }
        if (!part.renameTo(target)) {
            throw new IOException("cannot write " + target);
        }
    }

    public static void getSessionKey(ResponseHandler handler) {
        send("getSessionKey", new MessageObject(), handler);
    }

    /**
     * Signs in; the password is its MD5, or encrypted under the session key when one is given. On
     * success the server's user id becomes DeviceInfo's. The callback hears it on the main thread;
     * an unknown account (10001) is also broadcast as LoginFragment.ACTION_ACCOUNT_NO_EXIST.
     */
    public static void login(String account, String password, int loginType, String verifyCode,
                             String sessionKey, final Context context, final ApiCallback callback) {
        final Handler main = new Handler(context.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        send("login", new MessageObject().put("account", account).put("password", password)
                .put("login_type", loginType).put("verify_code", verifyCode).put("session_key", sessionKey),
                new ResponseHandler() {
                    @Override
                    public void onResponse(Request request, Message message) {
                        final MessageObject reply = (MessageObject) message;
                        if (!Logger.isErrorResult(reply)) {
                            DeviceInfo.setUid(reply.getLong("uid"));
                        }
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (Logger.isErrorResult(reply)) {
                                    if (reply.getLong("error_code") == 10001) {
                                        context.sendBroadcast(new Intent(LoginFragment.ACTION_ACCOUNT_NO_EXIST));
                                    }
                                    callback.onError(reply.getLong("error_code"), reply.getString("error_msg"),
                                            reply.getString("error_description"));
                                } else {
                                    callback.onSuccess();
                                }
                            }
                        });
                    }
                });
    }

    public static void sendVerifyCode(String phone, ResponseHandler handler) {
        send("sendVerifyCode", new MessageObject().put("phone", phone), handler);
    }

    public static void checkVerifyCode(String phone, String code, ResponseHandler handler) {
        send("checkVerifyCode", new MessageObject().put("phone", phone).put("verify_code", code), handler);
    }

    /** Registers the phone; the password is plain, or encrypted under the session key when one is given. */
    public static void register(String phone, String code, String password, ResponseHandler handler,
                                String sessionKey, boolean bindThird, int flag) {
        send("register", new MessageObject().put("phone", phone).put("verify_code", code)
                .put("password", password).put("session_key", sessionKey)
                .put("bind_third", bindThird).put("flag", flag), handler);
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
            Logger.logException(e);
            return error(TCameraApplication.getContext().getString(R.string.network_exception));
        }
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        if (in != null) {
            copy(in, buffer);
        }
        return buffer.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            out.write(chunk, 0, n);
        }
    }

    static MessageObject error(String message) {
        return new MessageObject().put("error_code", NETWORK_ERROR).put("error_msg", message);
    }
}
