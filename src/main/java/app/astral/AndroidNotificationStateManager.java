/*
 * Keeps at most one pending call action, an action ID plus an optional channel ID, in private
 * shared preferences until it is read once. persistPendingCallAction overwrites any earlier pair.
 * consumePendingCallAction returns the pair and clears both keys, or returns null when no usable
 * action ID is stored.
 */
package app.astral;

import android.content.Context;
import android.content.SharedPreferences;

public final class AndroidNotificationStateManager {

    private static final String PREFS_NAME = "astral_notification_state";
    private static final String KEY_PENDING_CALL_ACTION_ID = "pending_call_action_id";
    private static final String KEY_PENDING_CALL_CHANNEL_ID = "pending_call_channel_id";

    private AndroidNotificationStateManager() {}

    public static final class PendingCallAction {
        public final String actionId;
        public final String channelId;

        private PendingCallAction(String actionId, String channelId) {
            this.actionId = actionId;
            this.channelId = channelId;
        }
    }

    public static void persistPendingCallAction(Context context, String actionId, String channelId) {
        context
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_PENDING_CALL_ACTION_ID, actionId)
            .putString(KEY_PENDING_CALL_CHANNEL_ID, channelId)
            .apply();
    }

    public static PendingCallAction consumePendingCallAction(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String actionId = prefs.getString(KEY_PENDING_CALL_ACTION_ID, null);

        // A blank action ID counts as none and is returned as null without being removed from
        // storage.
        if (actionId == null || actionId.trim().isEmpty()) {
            return null;
        }

        String channelId = prefs.getString(KEY_PENDING_CALL_CHANNEL_ID, null);

        // Both keys are removed before returning, so a second consume returns null; channelId may
        // be null if it was never stored.
        prefs
            .edit()
            .remove(KEY_PENDING_CALL_ACTION_ID)
            .remove(KEY_PENDING_CALL_CHANNEL_ID)
            .apply();

        return new PendingCallAction(actionId, channelId);
    }
}
