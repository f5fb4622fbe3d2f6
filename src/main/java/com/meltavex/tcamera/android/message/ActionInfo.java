package com.meltavex.tcamera.android.message;

/** A push as the server describes it: what it opens, its version and its text. */
public class ActionInfo {
    public ActionType type = ActionType.NO_ACTION;
    public int version;
    public String url;
    public String text;
    public String displayText;
}
