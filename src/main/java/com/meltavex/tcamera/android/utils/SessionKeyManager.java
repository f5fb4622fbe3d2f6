package com.meltavex.tcamera.android.utils;

import android.util.Base64;

import com.meltavex.tcamera.base.json.Message;
import com.meltavex.tcamera.base.json.MessageObject;
import com.meltavex.tcamera.net.Request;
import com.meltavex.tcamera.net.ResponseHandler;
import com.meltavex.tcamera.net.ServerApi;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The session key that the server hands out for sending a password encrypted rather than as a
 * digest. encryptMode tells which one the last sign-in sent: 1 encrypted, 2 digest.
 */
public class SessionKeyManager {
    public static int encryptMode;
    private static volatile String sessionKey;

    /** The key, or null before the server has given one. */
    public static String getSessionKey() {
        return sessionKey;
    }

    public static void fetchSessionKey() {
        ServerApi.getSessionKey(new ResponseHandler() {
            @Override
            public void onResponse(Request request, Message message) {
                if (Logger.checkResult(request, (MessageObject) message, false)) {
                    sessionKey = ((MessageObject) message).getString("session_key");
                }
            }
        });
    }

    /** The password encrypted with AES under the MD5 of the session key, in Base64. */
    public static String encrypt(String password) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(sessionKey.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Base64.encodeToString(cipher.doFinal(password.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
