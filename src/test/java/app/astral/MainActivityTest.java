/*
 * Starts MainActivity through Robolectric's full lifecycle and checks what onCreate sets up: all
 * five notification channels exist, and the WebView's chrome client injects the CSS script.
 */
package app.astral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startBuildsTheChannelsAndInstallsTheCssFix() {
        // setup() drives the activity through create, start and resume, so onCreate has already
        // run when the checks start.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("app.astral", activity.getPackageName());

        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        for (String id : new String[] {
            AndroidNotificationConfig.MESSAGE_CHANNEL_ID,
            AndroidNotificationConfig.MENTION_CHANNEL_ID,
            AndroidNotificationConfig.CALL_CHANNEL_ID,
            AndroidNotificationConfig.ONGOING_CALL_CHANNEL_ID,
            AndroidNotificationConfig.SYSTEM_CHANNEL_ID,
        }) {
            assertNotNull(id, manager.getNotificationChannel(id));
        }

        // The WebView is the first child of the content view because the activity passes it to
        // setContentView.
        ViewGroup content = activity.findViewById(android.R.id.content);
        WebView webView = (WebView) content.getChildAt(0);
        ShadowWebView shadow = Shadows.shadowOf(webView);
        assertTrue(shadow.getWebChromeClient() instanceof AstralBridgeWebChromeClient);
        // Progress 100 is above the threshold, so it triggers the script. The check looks for the
        // style id the script carries rather than the whole text.
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        assertTrue(shadow.getLastEvaluatedJavascript().contains("astral-css-fix"));
    }
}
