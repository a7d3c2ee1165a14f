package app.astral;

import android.webkit.WebView;

import com.getcapacitor.Bridge;
import com.getcapacitor.BridgeWebChromeClient;

/**
 * Wraps the Capacitor BridgeWebChromeClient to run a CSS fix script on every
 * progress update once page loading has passed the halfway mark.
 */
public class AstralBridgeWebChromeClient extends BridgeWebChromeClient {

    private final String cssFixScript;

    public AstralBridgeWebChromeClient(Bridge bridge, String cssFixScript) {
        super(bridge);
        this.cssFixScript = cssFixScript;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // This runs on every progress update above 50, so one load can run it several times (say
        // at 60, 80 and 100). The script must tolerate repeats.
        if (newProgress > 50) {
            view.evaluateJavascript(cssFixScript, null);
        }
    }
}
