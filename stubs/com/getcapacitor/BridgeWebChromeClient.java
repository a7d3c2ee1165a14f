package com.getcapacitor;

import android.webkit.WebChromeClient;

/**
 * Stand-in for Capacitor's BridgeWebChromeClient. Capacitor's uses the bridge for file choosers
 * and permission prompts, which this project does not call, so it keeps the default behaviour.
 */
public class BridgeWebChromeClient extends WebChromeClient {

    public BridgeWebChromeClient(Bridge bridge) {}
}
