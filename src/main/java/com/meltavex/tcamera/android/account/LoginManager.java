/*
 * Hands out the account service and stored data by LoginType from one shared instance; callers
 * cast the returned Object, and any other type throws LoginException rather than returning null.
 */
package com.meltavex.tcamera.android.account;

import android.content.Context;

import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.android.config.StampConfig;

/** Hands out the account's services and data by type. */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private final AccountService accountService = new AccountService();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public Object getService(LoginType type) throws LoginException {
        if (type == LoginType.ACCOUNT) {
            return accountService;
        }
        throw new LoginException("no service of type " + type);
    }

    public Object getData(LoginType type) throws LoginException {
        if (type == LoginType.STAMP_JSON) {
            // Builds a new StampConfig on each call, over the stamp_json preferences; the context
            // exists only after TCameraApplication.onCreate has run.
            return new StampConfig(TCameraApplication.getContext().getSharedPreferences("stamp_json", Context.MODE_PRIVATE));
        }
        throw new LoginException("no data of type " + type);
    }
}
