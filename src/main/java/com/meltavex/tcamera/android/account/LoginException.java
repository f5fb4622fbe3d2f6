package com.meltavex.tcamera.android.account;

/** LoginManager has nothing of the asked type. */
public class LoginException extends Exception {
    public LoginException(String message) {
        super(message);
    }
}
