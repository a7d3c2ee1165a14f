/*
 * Tests how AndroidNotificationStateManager keeps a single pending call action between
 * persistPendingCallAction and consumePendingCallAction. Saving again overwrites the earlier
 * action, and consuming clears it, so a second consume returns null.
 */
package app.astral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidNotificationStateManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keepsTheLastActionAndHandsItOutOnce() {
        // The reject action saved first is replaced by the answer action, so only the last one
        // persisted is handed out.
        AndroidNotificationStateManager.persistPendingCallAction(context, AndroidNotificationConfig.ACTION_ID_REJECT_CALL,
            AndroidNotificationConfig.CALL_CHANNEL_ID);
        AndroidNotificationStateManager.persistPendingCallAction(context, AndroidNotificationConfig.ACTION_ID_ANSWER_CALL,
            AndroidNotificationConfig.CALL_CHANNEL_ID);

        AndroidNotificationStateManager.PendingCallAction action =
            AndroidNotificationStateManager.consumePendingCallAction(context);
        assertEquals(AndroidNotificationConfig.ACTION_ID_ANSWER_CALL, action.actionId);
        assertEquals(AndroidNotificationConfig.CALL_CHANNEL_ID, action.channelId);
        // Consuming removed the action, so a second read finds nothing.
        assertNull(AndroidNotificationStateManager.consumePendingCallAction(context));
    }

    @Test
    public void blankActionGivesNullAndNullChannelStaysNull() {
        // A whitespace-only action ID counts as no action, so consume returns null rather than an
        // object with a blank ID.
        AndroidNotificationStateManager.persistPendingCallAction(context, "  ", AndroidNotificationConfig.CALL_CHANNEL_ID);
        assertNull(AndroidNotificationStateManager.consumePendingCallAction(context));

        AndroidNotificationStateManager.persistPendingCallAction(context, AndroidNotificationConfig.ACTION_ID_HANGUP_CALL, null);
        // A null channel stays null rather than being replaced by a default, while the hangup
        // action itself is still returned.
        assertNull(AndroidNotificationStateManager.consumePendingCallAction(context).channelId);
    }
}
