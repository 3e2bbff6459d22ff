// Plain stand-in of JPush's JPushInterface (cn.jiguang.sdk:jpush) with only the members this app
// calls: the push SDK is not served by the registry and its push service can't be reached from
// here. Nothing goes out; the last alias and tags are kept for tests. Whether notifications are
// enabled is the system's answer for this app, and the settings call opens the system's screen.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    /** Recorded for tests: whether init ran, and the alias and tags last set (null / empty when deleted). */
    public static volatile boolean initialized;
    public static volatile String alias;
    public static volatile Set<String> tags = Collections.emptySet();

    public static void init(Context context) {
        initialized = true;
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static void setTags(Context context, int sequence, Set<String> newTags) {
        tags = newTags == null ? Collections.emptySet() : Collections.unmodifiableSet(new LinkedHashSet<>(newTags));
    }

    public static void cleanTags(Context context, int sequence) {
        tags = Collections.emptySet();
    }

    public static void clearAllNotifications(Context context) {
    }

    /** 1 = enabled, 0 = disabled, as the system has it for this app. */
    public static int isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
    }

    /** Opens the system's notification settings of this app. */
    public static void goToAppNotificationSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
