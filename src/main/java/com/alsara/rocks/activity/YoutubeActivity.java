/*
 * Loads the url from the intent into a full-screen WebView with JavaScript turned on.
 */
package com.alsara.rocks.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alsara.rocks.R;

/**
 * Shows the "url" extra in a WebView; links open in the same view.
 */
public class YoutubeActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);

        webView = (WebView) findViewById(R.id.webView);
        // WebView turns JavaScript off by default, so without this no script on the page would
        // run.
        webView.getSettings().setJavaScriptEnabled(true);
        // With no WebViewClient set, the WebView would hand link clicks to another app rather than
        // loading them itself.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
