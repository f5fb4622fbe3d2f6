/*
 * Full-screen video player: start packs the video id, user id and URL into the intent, and
 * onCreate makes a VideoView the whole content, points it at the URL extra and starts playback at
 * once.
 */
package com.meltavex.tcamera.android.ui.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

/** The video player: plays the video at the "url" extra. */
public class SingleVideoView extends Activity {

    public static void start(Activity activity, long videoId, long userId, String url) {
        Intent intent = new Intent(activity, SingleVideoView.class);
        intent.putExtra("id", videoId);
        intent.putExtra("uid", userId);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built in code, so no layout resource is needed.
        VideoView video = new VideoView(this);
        setContentView(video);
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        video.start();
    }
}
