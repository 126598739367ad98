/*
 * Displays one web page, named by the "eventUrl" intent extra, in a WebView layout with JavaScript
 * turned on.
 */
package net.elnenix.fuboco.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.elnenix.SJC.activity.R;

/**
 * Shows an event's external page, passed as the "eventUrl" extra, in a WebView. Links open in the
 * same WebView.
 */
public class EventsExternalUrlActivity extends Activity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);

        WebView webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, tapping a link would hand the URL to an outside browser instead
        // of loading it in this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("eventUrl"));
    }
}
