package com.meltavex.tcamera.android.ui.gallery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The items a gallery browses, as parallel lists: id, image or video URL, type (2 is a video),
 * thumbnail URL and share page URL.
 */
public class PhotoSet implements Serializable {
    public List<Long> ids = new ArrayList<>();
    public List<String> urls = new ArrayList<>();
    public List<Integer> types = new ArrayList<>();
    public List<String> thumbUrls = new ArrayList<>();
    public List<String> shareUrls = new ArrayList<>();
}
