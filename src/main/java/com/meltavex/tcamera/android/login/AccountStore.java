package com.meltavex.tcamera.android.login;

import android.content.Context;

import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.android.utils.DeviceInfo;
import com.meltavex.tcamera.utils.Md5;

/**
 * Keeps the signed-in account: its phone, its user id and the digest of its password.
 */
class AccountStore {
    private static String passwordDigest;

    static void setPassword(String password) {
        passwordDigest = Md5.toMD5(password);
    }

    static void save() {
        TCameraApplication.getContext().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("account", DeviceInfo.account)
                .putLong("uid", DeviceInfo.uid)
                .putString("password", passwordDigest)
                .commit();
    }
}
