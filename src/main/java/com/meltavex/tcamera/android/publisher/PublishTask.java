/*
 * Holds one upload queue entry as an immutable value: every field is final, set once by the
 * constructor and read back through getters, so a change means building a new task.
 */
package com.meltavex.tcamera.android.publisher;

/** A post on its way to the server, as the upload queue records it. */
public class PublishTask {
    private final long id;
    private final long groupId;
    private final String url;
    private final String currentSession;
    private final int priority;
    private final int type;
    private final int requestType;
    private final boolean showNoNetToast;

    /**
     * Values are stored exactly as passed, nulls included, with no check on the ids, priority or
     * type codes.
     */
    public PublishTask(long id, long groupId, String url, String currentSession, int priority, int type,
                       int requestType, boolean showNoNetToast) {
        this.id = id;
        this.groupId = groupId;
        this.url = url;
        this.currentSession = currentSession;
        this.priority = priority;
        this.type = type;
        this.requestType = requestType;
        this.showNoNetToast = showNoNetToast;
    }

    public long getId() {
        return id;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getUrl() {
        return url;
    }

    public String getCurrentSession() {
        return currentSession;
    }

    public int getPriority() {
        return priority;
    }

    public int getType() {
        return type;
    }

    public int getRequestType() {
        return requestType;
    }

    public boolean isShowNoNetToast() {
        return showNoNetToast;
    }
}
