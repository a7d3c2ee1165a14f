/*
 * Turns a set of boolean notification preferences into Android notification channels and keeps
 * them in private shared preferences. Settings are built from stored preferences (loadSettings) or
 * from a Capacitor JSObject (fromJsObject). Both start from the field defaults in Settings, so any
 * absent key keeps its default. configureChannels saves the settings first. Then, on Android O and
 * newer, it deletes and recreates five channels whose IDs come from AndroidNotificationConfig.
 * ensureChannels runs the same path with whatever was last stored.
 */
package app.astral;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;

import com.getcapacitor.JSObject;

public final class AndroidNotificationChannels {

    /**
     * Preference file read by loadSettings and written by saveSettings; both must use the same
     * name and the same keys below, or saved values are never read back.
     */
    private static final String PREFS_NAME = "astral_notification_channels";

    private static final String KEY_MESSAGE_SOUND = "message_sound";
    private static final String KEY_MESSAGE_VIBRATE = "message_vibrate";
    private static final String KEY_MESSAGE_HEADS_UP = "message_heads_up";
    private static final String KEY_MENTION_SOUND = "mention_sound";
    private static final String KEY_MENTION_VIBRATE = "mention_vibrate";
    private static final String KEY_MENTION_HEADS_UP = "mention_heads_up";
    private static final String KEY_CALL_SOUND = "call_sound";
    private static final String KEY_CALL_VIBRATE = "call_vibrate";
    private static final String KEY_CALL_FULLSCREEN = "call_fullscreen";
    private static final String KEY_SYSTEM_SOUND = "system_sound";
    private static final String KEY_SYSTEM_VIBRATE = "system_vibrate";
    private static final String KEY_SHOW_ON_LOCKSCREEN = "show_on_lockscreen";
    private static final String KEY_QUICK_ACTIONS = "quick_actions";

    private AndroidNotificationChannels() {}

    /**
     * Each read passes the field's initial value as fallback, so a key never written yields the
     * Settings default; for example, systemVibrate comes back false on first run and every other
     * field comes back true.
     */
    public static Settings loadSettings(Context context) {
        Settings settings = new Settings();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        settings.messageSound = prefs.getBoolean(KEY_MESSAGE_SOUND, settings.messageSound);
        settings.messageVibrate = prefs.getBoolean(KEY_MESSAGE_VIBRATE, settings.messageVibrate);
        settings.messageHeadsUp = prefs.getBoolean(KEY_MESSAGE_HEADS_UP, settings.messageHeadsUp);

        settings.mentionSound = prefs.getBoolean(KEY_MENTION_SOUND, settings.mentionSound);
        settings.mentionVibrate = prefs.getBoolean(KEY_MENTION_VIBRATE, settings.mentionVibrate);
        settings.mentionHeadsUp = prefs.getBoolean(KEY_MENTION_HEADS_UP, settings.mentionHeadsUp);

        settings.callSound = prefs.getBoolean(KEY_CALL_SOUND, settings.callSound);
        settings.callVibrate = prefs.getBoolean(KEY_CALL_VIBRATE, settings.callVibrate);
        settings.callFullscreen = prefs.getBoolean(KEY_CALL_FULLSCREEN, settings.callFullscreen);

        settings.systemSound = prefs.getBoolean(KEY_SYSTEM_SOUND, settings.systemSound);
        settings.systemVibrate = prefs.getBoolean(KEY_SYSTEM_VIBRATE, settings.systemVibrate);

        settings.showOnLockscreen = prefs.getBoolean(KEY_SHOW_ON_LOCKSCREEN, settings.showOnLockscreen);
        settings.quickActions = prefs.getBoolean(KEY_QUICK_ACTIONS, settings.quickActions);

        return settings;
    }

    /**
     * A null object returns all defaults. The result is not merged with stored values, so
     * {callSound:false} yields callSound false and every other field at its default; passing that
     * to configureChannels then overwrites the earlier stored choices.
     */
    public static Settings fromJsObject(JSObject value) {
        Settings settings = new Settings();
        if (value == null) {
            return settings;
        }

        // Each field is read through getBoolean, so a missing key, or one whose getBool gives
        // null, keeps that field's default.
        settings.messageSound = getBoolean(value, "messageSound", settings.messageSound);
        settings.messageVibrate = getBoolean(value, "messageVibrate", settings.messageVibrate);
        settings.messageHeadsUp = getBoolean(value, "messageHeadsUp", settings.messageHeadsUp);

        settings.mentionSound = getBoolean(value, "mentionSound", settings.mentionSound);
        settings.mentionVibrate = getBoolean(value, "mentionVibrate", settings.mentionVibrate);
        settings.mentionHeadsUp = getBoolean(value, "mentionHeadsUp", settings.mentionHeadsUp);

        settings.callSound = getBoolean(value, "callSound", settings.callSound);
        settings.callVibrate = getBoolean(value, "callVibrate", settings.callVibrate);
        settings.callFullscreen = getBoolean(value, "callFullscreen", settings.callFullscreen);

        settings.systemSound = getBoolean(value, "systemSound", settings.systemSound);
        settings.systemVibrate = getBoolean(value, "systemVibrate", settings.systemVibrate);

        settings.showOnLockscreen = getBoolean(value, "showOnLockscreen", settings.showOnLockscreen);
        settings.quickActions = getBoolean(value, "quickActions", settings.quickActions);

        return settings;
    }

    /**
     * Saves before the version check, so preferences persist even below Android O, where channels
     * do not exist and nothing else happens.
     */
    public static void configureChannels(Context context, Settings settings) {
        saveSettings(context, settings);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        // If the system gives no NotificationManager, the settings stay saved but no channel is
        // touched.
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager == null) {
            return;
        }

        // Each recreate call deletes and then creates one channel; all five are rebuilt on every
        // call, even if only one setting changed.
        recreateMessageChannel(manager, settings);
        recreateMentionChannel(manager, settings);
        recreateCallChannel(manager, settings);
        recreateOngoingCallChannel(manager, settings);
        recreateSystemChannel(manager, settings);
    }

    /**
     * Reapplies the stored settings, or the defaults if nothing was stored; the save inside
     * configureChannels writes the same values back.
     */
    public static void ensureChannels(Context context) {
        configureChannels(context, loadSettings(context));
    }

    /**
     * apply() writes to disk in the background, but the in-memory preferences update at once, so a
     * loadSettings right after sees the new values.
     */
    private static void saveSettings(Context context, Settings settings) {
        context
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_MESSAGE_SOUND, settings.messageSound)
            .putBoolean(KEY_MESSAGE_VIBRATE, settings.messageVibrate)
            .putBoolean(KEY_MESSAGE_HEADS_UP, settings.messageHeadsUp)
            .putBoolean(KEY_MENTION_SOUND, settings.mentionSound)
            .putBoolean(KEY_MENTION_VIBRATE, settings.mentionVibrate)
            .putBoolean(KEY_MENTION_HEADS_UP, settings.mentionHeadsUp)
            .putBoolean(KEY_CALL_SOUND, settings.callSound)
            .putBoolean(KEY_CALL_VIBRATE, settings.callVibrate)
            .putBoolean(KEY_CALL_FULLSCREEN, settings.callFullscreen)
            .putBoolean(KEY_SYSTEM_SOUND, settings.systemSound)
            .putBoolean(KEY_SYSTEM_VIBRATE, settings.systemVibrate)
            .putBoolean(KEY_SHOW_ON_LOCKSCREEN, settings.showOnLockscreen)
            .putBoolean(KEY_QUICK_ACTIONS, settings.quickActions)
            .apply();
    }

    /**
     * Call channels are one level more visible than the rest. With showOnLockscreen true, call
     * channels get PUBLIC and others PRIVATE. With it false, call channels get PRIVATE and others
     * SECRET.
     */
    private static int getLockscreenVisibility(Settings settings, boolean isCallChannel) {
        if (isCallChannel) {
            return settings.showOnLockscreen
                ? Notification.VISIBILITY_PUBLIC
                : Notification.VISIBILITY_PRIVATE;
        }
        return settings.showOnLockscreen
            ? Notification.VISIBILITY_PRIVATE
            : Notification.VISIBILITY_SECRET;
    }

    /**
     * messageHeadsUp picks HIGH importance when true and DEFAULT when false. When messageSound is
     * false, the sound URI is null while the audio attributes are still passed.
     */
    private static void recreateMessageChannel(NotificationManager manager, Settings settings) {
        manager.deleteNotificationChannel(AndroidNotificationConfig.MESSAGE_CHANNEL_ID);

        NotificationChannel channel = new NotificationChannel(
            AndroidNotificationConfig.MESSAGE_CHANNEL_ID,
            "Messages",
            settings.messageHeadsUp ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT
        );
        channel.setDescription("Direct messages and general chat activity");
        channel.enableVibration(settings.messageVibrate);
        channel.setShowBadge(true);
        channel.setLockscreenVisibility(getLockscreenVisibility(settings, false));
        channel.setSound(
            settings.messageSound ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : null,
            buildAudioAttributes(AudioAttributes.USAGE_NOTIFICATION)
        );
        manager.createNotificationChannel(channel);
    }

    /**
     * Same shape as the message channel, driven by the mention fields and with its own channel ID.
     */
    private static void recreateMentionChannel(NotificationManager manager, Settings settings) {
        manager.deleteNotificationChannel(AndroidNotificationConfig.MENTION_CHANNEL_ID);

        NotificationChannel channel = new NotificationChannel(
            AndroidNotificationConfig.MENTION_CHANNEL_ID,
            "Mentions",
            settings.mentionHeadsUp ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT
        );
        channel.setDescription("Mentions and directly targeted activity");
        channel.enableVibration(settings.mentionVibrate);
        channel.setShowBadge(true);
        channel.setLockscreenVisibility(getLockscreenVisibility(settings, false));
        channel.setSound(
            settings.mentionSound ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : null,
            buildAudioAttributes(AudioAttributes.USAGE_NOTIFICATION)
        );
        manager.createNotificationChannel(channel);
    }

    /**
     * Importance is always HIGH here, whatever the settings say. The channel asks to bypass Do Not
     * Disturb and uses the default ringtone with ringtone usage rather than the notification
     * sound.
     */
    private static void recreateCallChannel(NotificationManager manager, Settings settings) {
        manager.deleteNotificationChannel(AndroidNotificationConfig.CALL_CHANNEL_ID);

        NotificationChannel channel = new NotificationChannel(
            AndroidNotificationConfig.CALL_CHANNEL_ID,
            "Calls",
            NotificationManager.IMPORTANCE_HIGH
        );
        channel.setDescription("Incoming calls, ringing, and call alerts");
        channel.enableVibration(settings.callVibrate);
        channel.setShowBadge(false);
        channel.setLockscreenVisibility(getLockscreenVisibility(settings, true));
        channel.setBypassDnd(true);
        channel.setSound(
            settings.callSound ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) : null,
            buildAudioAttributes(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
        );
        manager.createNotificationChannel(channel);
    }

    /**
     * Importance is fixed at LOW, with no sound and no vibration. callSound and callVibrate are
     * ignored; only showOnLockscreen affects this channel, through the call-channel visibility
     * rule.
     */
    private static void recreateOngoingCallChannel(NotificationManager manager, Settings settings) {
        manager.deleteNotificationChannel(AndroidNotificationConfig.ONGOING_CALL_CHANNEL_ID);

        NotificationChannel channel = new NotificationChannel(
            AndroidNotificationConfig.ONGOING_CALL_CHANNEL_ID,
            "Ongoing calls",
            NotificationManager.IMPORTANCE_LOW
        );
        channel.setDescription("Persistent controls for active voice calls");
        channel.enableVibration(false);
        channel.setShowBadge(false);
        channel.setLockscreenVisibility(getLockscreenVisibility(settings, true));
        channel.setSound(null, null);
        manager.createNotificationChannel(channel);
    }

    /**
     * Importance is fixed at DEFAULT. Its vibration follows systemVibrate, the only setting that
     * defaults to false.
     */
    private static void recreateSystemChannel(NotificationManager manager, Settings settings) {
        manager.deleteNotificationChannel(AndroidNotificationConfig.SYSTEM_CHANNEL_ID);

        NotificationChannel channel = new NotificationChannel(
            AndroidNotificationConfig.SYSTEM_CHANNEL_ID,
            "System",
            NotificationManager.IMPORTANCE_DEFAULT
        );
        channel.setDescription("System, security, and account notifications");
        channel.enableVibration(settings.systemVibrate);
        channel.setShowBadge(false);
        channel.setLockscreenVisibility(getLockscreenVisibility(settings, false));
        channel.setSound(
            settings.systemSound ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : null,
            buildAudioAttributes(AudioAttributes.USAGE_NOTIFICATION)
        );
        manager.createNotificationChannel(channel);
    }

    /**
     * Every channel with sound shares this sonification content type; only the usage differs,
     * ringtone for calls and notification otherwise.
     */
    private static AudioAttributes buildAudioAttributes(int usage) {
        return new AudioAttributes.Builder()
            .setUsage(usage)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build();
    }

    /**
     * Checks has() first so a missing key falls back without calling getBool. A null result from
     * getBool also falls back, so the caller always gets a primitive boolean.
     */
    private static boolean getBoolean(JSObject value, String key, boolean fallback) {
        if (!value.has(key)) {
            return fallback;
        }

        Boolean bool = value.getBool(key);
        return bool != null ? bool : fallback;
    }

    /**
     * Mutable holder with public fields. Its initial values are the defaults used by loadSettings,
     * fromJsObject and getBoolean fallbacks.
     */
    public static final class Settings {

        public boolean messageSound = true;
        public boolean messageVibrate = true;
        public boolean messageHeadsUp = true;

        public boolean mentionSound = true;
        public boolean mentionVibrate = true;
        public boolean mentionHeadsUp = true;

        public boolean callSound = true;
        public boolean callVibrate = true;
        public boolean callFullscreen = true;

        public boolean systemSound = true;
        public boolean systemVibrate = false;

        public boolean showOnLockscreen = true;
        public boolean quickActions = true;

        /**
         * Uses the same key names that fromJsObject reads, so fromJsObject(settings.toJSObject())
         * gives back equal values.
         */
        public JSObject toJSObject() {
            JSObject result = new JSObject();
            result.put("messageSound", messageSound);
            result.put("messageVibrate", messageVibrate);
            result.put("messageHeadsUp", messageHeadsUp);
            result.put("mentionSound", mentionSound);
            result.put("mentionVibrate", mentionVibrate);
            result.put("mentionHeadsUp", mentionHeadsUp);
            result.put("callSound", callSound);
            result.put("callVibrate", callVibrate);
            result.put("callFullscreen", callFullscreen);
            result.put("systemSound", systemSound);
            result.put("systemVibrate", systemVibrate);
            result.put("showOnLockscreen", showOnLockscreen);
            result.put("quickActions", quickActions);
            return result;
        }
    }
}
