package com.meltavex.tcamera.android.webview;

import android.os.Bundle;
import android.webkit.WebView;

import com.meltavex.tcamera.android.base.activity.BaseActivity;

/** Shows the web page of the "url" extra under the "title" extra. */
public class CommonWebViewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView page = new WebView(this);
        setContentView(page);
        page.loadUrl(getIntent().getStringExtra("url"));
    }
}
