/*
 * Checks that AstralBridgeWebChromeClient evaluates its script in the WebView once for each
 * progress update strictly above 50.
 */
package app.astral;

import static org.junit.Assert.assertEquals;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.getcapacitor.Bridge;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AstralBridgeWebChromeClientTest {

    @Test
    public void runsTheScriptOnEachUpdateAboveHalfway() {
        List<String> evaluated = new ArrayList<>();
        // The override records each script instead of running it, so the calls can be counted.
        WebView view = new WebView(RuntimeEnvironment.getApplication()) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
                evaluated.add(script);
            }
        };
        AstralBridgeWebChromeClient client = new AstralBridgeWebChromeClient(new Bridge(view), "fix()");

        // 50 itself triggers nothing, while 80 and 100 each run the script. The page script
        // therefore has to guard against adding its style twice.
        client.onProgressChanged(view, 50);
        assertEquals(List.of(), evaluated);
        client.onProgressChanged(view, 80);
        client.onProgressChanged(view, 100);
        assertEquals(List.of("fix()", "fix()"), evaluated);
    }
}
