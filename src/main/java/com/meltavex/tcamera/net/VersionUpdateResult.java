/*
 * Holds the update-check fields read by parse; each getter returns whatever the last parse stored,
 * or the field's default before any parse.
 */
package com.meltavex.tcamera.net;

import com.meltavex.tcamera.base.json.MessageObject;

/** The server's answer to the update check. */
public class VersionUpdateResult {
    private int status;
    private String versionName;
    private String downloadUrl;
    private String title;
    private String description;

    public void parse(MessageObject json) {
        // A missing status reads as 0 and each missing text field as null, through MessageObject's
        // defaults.
        status = (int) json.getLong("status");
        versionName = json.getString("version_name");
        downloadUrl = json.getString("download_url");
        title = json.getString("title");
        description = json.getString("description");
    }

    public int getStatus() {
        return status;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
