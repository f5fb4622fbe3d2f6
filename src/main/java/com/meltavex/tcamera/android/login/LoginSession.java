package com.meltavex.tcamera.android.login;

/**
 * Whether a user has signed in during this run of the app.
 */
public enum LoginSession {
    INSTANCE;

    private volatile boolean loggedIn;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
