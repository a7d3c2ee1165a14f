package com.getcapacitor;

import android.webkit.WebView;

/**
 * Stand-in for Capacitor's Bridge, which joins the app's WebView to native code. This one only
 * holds the WebView and hands it a chrome client.
 */
public class Bridge {

    private final WebView webView;

    public Bridge(WebView webView) {
        this.webView = webView;
    }

    public void setWebChromeClient(BridgeWebChromeClient client) {
        webView.setWebChromeClient(client);
    }
}
