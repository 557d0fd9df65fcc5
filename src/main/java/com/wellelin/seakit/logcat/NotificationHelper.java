/*
 * Creates an Android Notification.Builder for a context and notification channel id, using the API
 * 26 constructor.
 */
package com.wellelin.seakit.logcat;

import android.app.Notification;
import android.content.Context;

public final class NotificationHelper {
    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
