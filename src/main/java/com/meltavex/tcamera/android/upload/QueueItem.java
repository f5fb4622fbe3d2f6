/*
 * Row data for the upload list, set once; its package-private fields are read directly by
 * UploadListActivity, which shows the description, date and subject.
 */
package com.meltavex.tcamera.android.upload;

import android.graphics.Bitmap;

/** One row of the upload list. */
public class QueueItem {
    final String description;
    final String date;
    final String subject;
    final int icon;
    final int actionIcon;
    final String extra;
    final Bitmap thumbnail;
    final Object tag;

    /**
     * subject may be null; the list row then leaves it out.
     */
    public QueueItem(String description, String date, String subject, int icon, int actionIcon, String extra,
                     Bitmap thumbnail, Object tag) {
        this.description = description;
        this.date = date;
        this.subject = subject;
        this.icon = icon;
        this.actionIcon = actionIcon;
        this.extra = extra;
        this.thumbnail = thumbnail;
        this.tag = tag;
    }
}
