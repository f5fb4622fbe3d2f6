package com.meltavex.tcamera.android.upload;

import com.meltavex.tcamera.android.publisher.PublishItem;

import java.util.ArrayList;
import java.util.List;

/** A photo post: its subject and the photos it publishes, which become its items once prepared. */
public class PhotoPublishTask extends UploadTask {
    private final String subjectText;
    private final List<PublishItem> publishItems;

    public PhotoPublishTask(String subjectText, List<PublishItem> publishItems) {
        this.subjectText = subjectText;
        this.publishItems = new ArrayList<>(publishItems);
    }

    public void prepare() {
        items.clear();
        items.addAll(publishItems);
    }

    public String getSubjectText() {
        return subjectText;
    }
}
