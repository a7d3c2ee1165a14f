/*
 * Exercises AndroidNotificationChannels against Robolectric's NotificationManager. Settings built
 * by fromJsObject from a web-side JSObject go into configureChannels, and the test then checks the
 * channels that result and the toggles that loadSettings reads back. Robolectric sets up a fresh
 * application for each test, so channels and saved toggles from one test are not seen by the next.
 */
package app.astral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;

import com.getcapacitor.JSObject;

import java.util.Iterator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AndroidNotificationChannelsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = context.getSystemService(NotificationManager.class);

    /**
     * Turns four toggles off and leaves every other key absent, so the assertions can tell these
     * values apart from the defaults that fromJsObject fills in.
     */
    private static JSObject webSettings() {
        return new JSObject()
            .put("messageSound", false)
            .put("mentionHeadsUp", false)
            .put("callVibrate", false)
            .put("showOnLockscreen", false);
    }

    private NotificationChannel channel(String id) {
        return manager.getNotificationChannel(id);
    }

    @Test
    public void configuresChannelsFromTheWebSettings() {
        AndroidNotificationChannels.configureChannels(context, AndroidNotificationChannels.fromJsObject(webSettings()));

        NotificationChannel message = channel(AndroidNotificationConfig.MESSAGE_CHANNEL_ID);
        // With messageSound off the message channel has no sound but stays at high importance, and
        // showOnLockscreen off gives VISIBILITY_SECRET.
        assertNull(message.getSound());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, message.getImportance());
        assertEquals(Notification.VISIBILITY_SECRET, message.getLockscreenVisibility());
        // With mentionHeadsUp off the mention channel drops to default importance.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT,
            channel(AndroidNotificationConfig.MENTION_CHANNEL_ID).getImportance());

        NotificationChannel call = channel(AndroidNotificationConfig.CALL_CHANNEL_ID);
        // With callVibrate off the call channel does not vibrate, but it still bypasses Do Not
        // Disturb and plays as a ringtone. With the lockscreen toggle off it is private, not
        // secret as messages are.
        assertFalse(call.shouldVibrate());
        assertTrue(call.canBypassDnd());
        assertEquals(AudioAttributes.USAGE_NOTIFICATION_RINGTONE, call.getAudioAttributes().getUsage());
        assertEquals(Notification.VISIBILITY_PRIVATE, call.getLockscreenVisibility());

        NotificationChannel ongoing = channel(AndroidNotificationConfig.ONGOING_CALL_CHANNEL_ID);
        // Under these settings the ongoing-call channel is low importance and silent.
        assertEquals(NotificationManager.IMPORTANCE_LOW, ongoing.getImportance());
        assertNull(ongoing.getSound());
    }

    @Test
    public void defaultsShowCallsOnTheLockscreenAndKeepSystemQuiet() {
        // A null object yields all defaults, which fromJsObjectFallsBackToDefaults also checks.
        AndroidNotificationChannels.configureChannels(context, AndroidNotificationChannels.fromJsObject(null));

        // showOnLockscreen is on by default, so calls are public on the lockscreen.
        assertEquals(Notification.VISIBILITY_PUBLIC,
            channel(AndroidNotificationConfig.CALL_CHANNEL_ID).getLockscreenVisibility());
        NotificationChannel system = channel(AndroidNotificationConfig.SYSTEM_CHANNEL_ID);
        // systemVibrate is off by default, and the system channel uses plain notification audio
        // rather than ringtone.
        assertFalse(system.shouldVibrate());
        assertEquals(AudioAttributes.USAGE_NOTIFICATION, system.getAudioAttributes().getUsage());
    }

    @Test
    public void belowOreoOnlyTheTogglesAreSaved() {
        // SDK_INT is a static field shared by the whole test run, so the finally block restores it
        // even if configureChannels throws. N_MR1 is the last level before Oreo, which introduced
        // channels.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            AndroidNotificationChannels.configureChannels(context, AndroidNotificationChannels.fromJsObject(webSettings()));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        // No channel is created, yet loadSettings still returns the saved messageSound off.
        assertTrue(manager.getNotificationChannels().isEmpty());
        assertFalse(AndroidNotificationChannels.loadSettings(context).messageSound);
    }

    @Test
    public void handsTheSavedTogglesBack() {
        AndroidNotificationChannels.configureChannels(context, AndroidNotificationChannels.fromJsObject(webSettings()));

        JSObject saved = AndroidNotificationChannels.loadSettings(context).toJSObject();
        assertEquals(Boolean.FALSE, saved.getBool("messageSound"));
        assertEquals(Boolean.FALSE, saved.getBool("callVibrate"));
        // callSound was never sent, so it comes back true. 13 is the number of keys toJSObject
        // writes, so a new toggle must raise it here and in the next test.
        assertEquals(Boolean.TRUE, saved.getBool("callSound"));
        assertEquals(13, saved.length());
    }

    @Test
    public void freshInstallHandsBackEveryToggleOnButSystemVibrate() {
        // Nothing has been saved, so loadSettings returns the defaults. The loop expects true for
        // every key except systemVibrate, and passes the key as the failure message.
        JSObject saved = AndroidNotificationChannels.loadSettings(context).toJSObject();

        for (Iterator<String> keys = saved.keys(); keys.hasNext(); ) {
            String key = keys.next();
            assertEquals(key, !key.equals("systemVibrate"), saved.getBool(key));
        }
        assertEquals(13, saved.length());
    }

    @Test
    public void fromJsObjectFallsBackToDefaults() throws Exception {
        JSObject partial = new JSObject().put("callSound", false);
        // This put(String, Object) is JSONObject's own and declares the checked JSONException,
        // which is why the test has a throws clause.
        partial.put("systemVibrate", "yes");

        AndroidNotificationChannels.Settings settings = AndroidNotificationChannels.fromJsObject(partial);
        assertFalse(settings.callSound);
        assertTrue(settings.messageSound);
        // A non-boolean value counts as missing: "yes" falls back to systemVibrate's default of
        // false, just as the absent messageSound falls back to true.
        assertFalse(settings.systemVibrate);

        // The two strings match only if both objects hold the same keys, values and key order.
        assertEquals(new AndroidNotificationChannels.Settings().toJSObject().toString(),
            AndroidNotificationChannels.fromJsObject(null).toJSObject().toString());
    }
}
