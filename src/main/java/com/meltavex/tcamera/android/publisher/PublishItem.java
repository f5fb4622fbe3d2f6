package com.meltavex.tcamera.android.publisher;

/** One photo of a post, with its text. */
public class PublishItem {
    private final String text;

    public PublishItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
