package app.astral;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {

    // Runs on every progress update above 50, so it adds the style only once per page.
    private static final String CSS_FIX_SCRIPT =
        "if (!document.getElementById('astral-css-fix')) {"
            + " var style = document.createElement('style');"
            + " style.id = 'astral-css-fix';"
            + " style.textContent = '* { -webkit-tap-highlight-color: transparent; }';"
            + " document.head.appendChild(style);"
            + " }";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates any channel not there yet, as on first start, from the saved toggles.
        AndroidNotificationChannels.ensureChannels(this);
        bridge.setWebChromeClient(new AstralBridgeWebChromeClient(bridge, CSS_FIX_SCRIPT));
    }
}
