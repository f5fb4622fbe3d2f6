/*
 * Part of the server stand-in: accounts, verification codes and session keys, in memory.
 */
package com.meltavex.tcamera.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Registers the account handlers on the given server and keeps all state in maps guarded by this
 * object's lock. A phone gets a five-digit code at most once per RESEND_MILLIS. checkVerifyCode
 * and register compare the code sent with that one, and register then removes it and stores the
 * password's MD5 hex under a new uid counting from 1000. Login compares the stored digest with the
 * one sent, or with the MD5 of a password decrypted by AES under the MD5 of a session key handed
 * out earlier.
 */
public class Accounts {
    /** A phone may ask for a new code this long after the last one. */
    static final long RESEND_MILLIS = 36000;

    private final Map<String, Long> uids = new HashMap<>();
    private final Map<String, String> passwordDigests = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeTimes = new HashMap<>();
    private final Set<String> sessionKeys = new HashSet<>();
    private final Random random = new Random();
    private long nextUid = 1000;

    Accounts(StubServer server) {
        server.on("getSessionKey", p -> {
            String key = UUID.randomUUID().toString();
            synchronized (this) {
                sessionKeys.add(key);
            }
            return new JSONObject().put("session_key", key);
        });
        server.on("sendVerifyCode", this::sendVerifyCode);
        server.on("checkVerifyCode", this::checkVerifyCode);
        server.on("register", this::register);
        server.on("login", this::login);
    }

    /** The code last sent to the phone, as the user would read it in a text message. */
    public synchronized String issuedCode(String phone) {
        return codes.get(phone);
    }

    /** Adds an account with the given plain password; returns its user id. */
    public synchronized long add(String phone, String password) {
        long uid = nextUid++;
        uids.put(phone, uid);
        passwordDigests.put(phone, md5(password));
        return uid;
    }

    private synchronized JSONObject sendVerifyCode(JSONObject p) throws JSONException {
        String phone = p.getString("phone");
        Long last = codeTimes.get(phone);
        if (last != null && System.currentTimeMillis() - last < RESEND_MILLIS) {
            return StubServer.error(10010, "验证码发送太频繁，请稍后重试");
        }
        codes.put(phone, String.format("%05d", random.nextInt(100000)));
        codeTimes.put(phone, System.currentTimeMillis());
        return new JSONObject().put("result", 1);
    }

    private synchronized JSONObject checkVerifyCode(JSONObject p) throws JSONException {
        String phone = p.getString("phone");
        if (uids.containsKey(phone)) {
            return StubServer.error(10009, "用户已存在");
        }
        boolean right = p.optString("verify_code").equals(codes.get(phone));
        return new JSONObject().put("result", right ? 1 : 0).put("msg", right ? "" : "验证码错误");
    }

    private synchronized JSONObject register(JSONObject p) throws JSONException {
        String phone = p.getString("phone");
        if (uids.containsKey(phone)) {
            return StubServer.error(10009, "用户已存在");
        }
        if (!p.optString("verify_code").equals(codes.get(phone))) {
            return StubServer.error(10016, "验证码错误");
        }
        String password = p.getString("password");
        if (p.has("session_key")) {
            password = decrypt(p.getString("session_key"), password);
            if (password == null) {
                return StubServer.error(10017, "会话已失效，请重试");
            }
        }
        codes.remove(phone);
        return new JSONObject().put("uid", add(phone, password));
    }

    /** The password comes as its MD5, or encrypted under a session key this server gave out. */
    private synchronized JSONObject login(JSONObject p) throws JSONException {
        String account = p.getString("account");
        if (!uids.containsKey(account)) {
            return StubServer.error(10001, "用户不存在");
        }
        String digest = p.getString("password");
        if (p.has("session_key")) {
            String password = decrypt(p.getString("session_key"), digest);
            if (password == null) {
                return StubServer.error(10017, "会话已失效，请重试");
            }
            digest = md5(password);
        }
        if (!digest.equals(passwordDigests.get(account))) {
            return StubServer.error(10002, "密码错误");
        }
        return new JSONObject().put("uid", uids.get(account));
    }

    private String decrypt(String sessionKey, String encrypted) {
        if (!sessionKeys.contains(sessionKey)) {
            return null;
        }
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(sessionKey.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
