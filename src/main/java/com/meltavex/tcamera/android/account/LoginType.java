package com.meltavex.tcamera.android.account;

/** What LoginManager is asked for: a service or a piece of data. */
public enum LoginType {
    ACCOUNT,
    STAMP_JSON
}
