// Stand-in for JPush Android (cn.jiguang.sdk:jpush, not served on Maven Central): only the members this app calls.
// It answers as a device where the push service is absent: no registration, no server messages.
package cn.jpush.android.api

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import cn.jpush.android.data.JPushConfig
import cn.jpush.android.data.JPushLocalNotification

object JPushInterface {
  private const val LOCAL_CHANNEL_ID = "jpush_local"
  private var builder: BasicPushNotificationBuilder? = null

  @JvmStatic fun setDebugMode(debug: Boolean) {}

  @JvmStatic fun init(context: Context, config: JPushConfig) {}

  @JvmStatic fun resumePush(context: Context) {}

  @JvmStatic fun setTags(context: Context, sequence: Int, tags: Set<String>) {}

  @JvmStatic fun cleanTags(context: Context, sequence: Int) {}

  /** Without the push service no registration id is ever assigned. */
  @JvmStatic fun getRegistrationID(context: Context): String = ""

  /** 1 when the app may post notifications, else 0. */
  @JvmStatic fun isNotificationEnabled(context: Context): Int =
    if (NotificationManagerCompat.from(context).areNotificationsEnabled()) 1 else 0

  @JvmStatic fun goToAppNotificationSettings(context: Context) {
    val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
      .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
      .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
  }

  @JvmStatic fun setDefaultPushNotificationBuilder(builder: BasicPushNotificationBuilder) {
    this.builder = builder
  }

  @JvmStatic fun reportNotificationOpened(context: Context, msgId: String?, romType: Byte) {}

  /** Local notifications need no push server: they are posted on this device at once. */
  @JvmStatic fun addLocalNotification(context: Context, notification: JPushLocalNotification) {
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      manager.createNotificationChannel(NotificationChannel(LOCAL_CHANNEL_ID, "Local", NotificationManager.IMPORTANCE_DEFAULT))
    }
    val icon = builder?.statusBarDrawable?.takeIf { it != 0 } ?: context.applicationInfo.icon.takeIf { it != 0 }
      ?: android.R.drawable.stat_notify_chat
    val built = NotificationCompat.Builder(context, LOCAL_CHANNEL_ID)
      .setSmallIcon(icon)
      .setContentTitle(notification.title)
      .setContentText(notification.content)
      .setAutoCancel(true)
      .apply { notification.extras?.let { extras.putString("cn.jpush.android.EXTRA", it) } }
      .build()
    manager.notify(notification.notificationId.toInt(), built)
  }
}
