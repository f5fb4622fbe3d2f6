package com.meltavex.tcamera.android.message;

/** A notification to post: its texts and what it opens. */
public class PushMessage {
    public ActionType action = ActionType.NO_ACTION;
    public String title;
    public String content;
    public String url;
    public String statusText = "";
    public long groupId;
    public long childId;
}
