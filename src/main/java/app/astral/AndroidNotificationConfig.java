/*
 * Holds the shared channel IDs, intent extra keys and call action strings. It also derives stable
 * positive int IDs from strings for notifications and pending-intent request codes. Every ID goes
 * through getStableId, which normalizes the value, prefixes it with a scope, and hashes the
 * result.
 */
package app.astral;

import java.util.Locale;

public final class AndroidNotificationConfig {

    public static final String MESSAGE_CHANNEL_ID = "astral_messages";
    public static final String MENTION_CHANNEL_ID = "astral_mentions";
    public static final String CALL_CHANNEL_ID = "astral_calls";
    public static final String ONGOING_CALL_CHANNEL_ID = "astral_ongoing_calls";
    public static final String SYSTEM_CHANNEL_ID = "astral_system";

    public static final String EXTRA_CHANNEL_ID = "astral_channel_id";
    public static final String EXTRA_URL = "astral_url";
    public static final String EXTRA_NATIVE_CALL_ACTION = "astral_native_call_action";

    public static final String ACTION_ID_ANSWER_CALL = "answer_call";
    public static final String ACTION_ID_REJECT_CALL = "reject_call";
    public static final String ACTION_ID_HANGUP_CALL = "hangup_call";

    public static final String ACTION_ANSWER_CALL = "app.astral.ACTION_ANSWER_CALL";
    public static final String ACTION_REJECT_CALL = "app.astral.ACTION_REJECT_CALL";
    public static final String ACTION_HANGUP_CALL = "app.astral.ACTION_HANGUP_CALL";

    private AndroidNotificationConfig() {}

    /**
     * Incoming and ongoing notifications use different prefixes, so the two notifications for one
     * call hash different strings.
     */
    public static int getIncomingNotificationId(String callId) {
        return getStableId("incoming_call", callId);
    }

    public static int getOngoingCallNotificationId(String callId) {
        return getStableId("ongoing_call", callId);
    }

    public static int getPendingIntentRequestCode(String scope, String value) {
        return getStableId(scope, value);
    }

    /**
     * Results fall in 1 to Integer.MAX_VALUE. MIN_VALUE needs its own case because Math.abs leaves
     * it negative, and a hash of 0 is also mapped to 1.
     */
    private static int getStableId(String prefix, String value) {
        int hash = (prefix + ":" + normalize(value)).hashCode();
        if (hash == Integer.MIN_VALUE) {
            return 1;
        }
        int absolute = Math.abs(hash);
        return absolute == 0 ? 1 : absolute;
    }

    /**
     * Null or blank maps to "default", and other values are trimmed and lowercased, so " Call1 "
     * and "call1" give the same ID.
     */
    private static String normalize(String value) {
        if (value == null) {
            return "default";
        }

        String trimmed = value.trim();
        if (trimmed.isEmpty()) {
            return "default";
        }

        return trimmed.toLowerCase(Locale.ROOT);
    }
}
