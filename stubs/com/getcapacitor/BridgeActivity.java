package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Stand-in for Capacitor's BridgeActivity, which loads the web app into a WebView. This one shows
 * an empty WebView and builds the Bridge around it.
 */
public class BridgeActivity extends Activity {

    protected Bridge bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        bridge = new Bridge(webView);
    }
}
