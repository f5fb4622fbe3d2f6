package com.meltavex.tcamera.android.video;

/**
 * A video upload. Status: 1-2 composing, 3 composing failed, 4 composed, 5 token asked, 6 token
 * refused, 7 uploading, 8 upload stalled, 9 saving, 10 save failed, 11 saved, 12 approved,
 * 13 rejected.
 */
public class UploadTask {
    public long id;
    public int status;
    public int subStatus;
    public int mode;
    public String title;
    public String description;
    public String category;
    public String tags;
    public String isPublic;
    public String filePath;
    public String coverPath;
    public String statCode;
    public String extra;
    public String location;
    /** The key of the upload, the same for the queue and the statistics. */
    public String taskKey;
    public String token;
    /** What the server calls the uploaded file, and where it serves it. */
    public String fileKey;
    public String url;
}
