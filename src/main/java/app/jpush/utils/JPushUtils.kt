/*
 * Builds JPush local notifications and forwards notification arrival and click extras to
 * JPushModule. sendNotification is the public entry point. It passes work to
 * showLocalNotification, which filters the extras through isJsonString and takes an id from
 * nextNotificationId. The counter lastNotificationId is the only shared state, and @Synchronized
 * guards it with the object's monitor.
 */
package app.jpush.utils

import android.content.Context
import android.util.Log
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.data.JPushLocalNotification
import expo.modules.jpush.JPushModule
import org.json.JSONArray
import org.json.JSONObject

/**
 * JPush 工具类：添加本地通知，并把通知到达/点击事件转发给 JPushModule。
 */
object JPushUtils {
    private const val TAG = "JPushUtils"

    /**
     * Holds the last id handed out. It starts at 0, so the first call yields the current epoch
     * second.
     */
    private var lastNotificationId = 0L

    @Synchronized
    private fun nextNotificationId(): Long {
        // Because maxOf keeps at least the previous id plus one, ids still rise if the clock steps
        // back; for example, last 1700000200 with a current second of 1700000150 gives 1700000201.
        lastNotificationId = maxOf(lastNotificationId + 1, System.currentTimeMillis() / 1000)
        return lastNotificationId
    }

    /**
     * 判断字符串是否为 JSON
     */
    private fun isJsonString(str: String?): Boolean {
        // Null, "" and "[]" all return false before any parsing, so an empty JSON array counts as
        // not JSON.
        if (str.isNullOrEmpty() || str == "[]") return false
        return try {
            JSONObject(str)
            true
        } catch (e: Throwable) {
            // The array parse is a fallback, so a non-empty array such as "[1]" is still accepted.
            try {
                JSONArray(str)
                true
            } catch (e2: Throwable) {
                false
            }
        }
    }

    /**
     * 显示本地通知
     */
    private fun showLocalNotification(context: Context, title: String?, content: String?, extras: String?) {
        val localNotification = JPushLocalNotification()
        // 使用默认 builderId 0
        localNotification.builderId = 0L
        localNotification.title = title
        localNotification.content = content
        // Extras that fail both parses are dropped rather than passed on as raw text.
        localNotification.extras = if (isJsonString(extras)) extras else null
        // The id is in whole seconds, e.g. 1700000123456 ms gives 1700000123; calls within the
        // same second take the next free id instead.
        val notificationId = nextNotificationId()
        localNotification.notificationId = notificationId
        // 设置广播时间为当前
        localNotification.broadcastTime = System.currentTimeMillis()
        JPushInterface.addLocalNotification(context.applicationContext, localNotification)
        Log.d(TAG, "add local notification id=$notificationId")
    }

    /**
     * 发送本地通知；useJPush 为 false 时不发送
     */
    fun sendNotification(context: Context, title: String?, content: String?, extras: String?, useJPush: Boolean?) {
        // Only an explicit false suppresses the notification; null still sends it.
        if (useJPush == false) return
        showLocalNotification(context, title, content, extras)
    }

    /**
     * 记录自定义消息
     */
    fun logCustomMessage(context: Context?, customMessage: CustomMessage?) {
        Log.d(TAG, "customMessage=$customMessage")
    }

    fun onNotificationArrived(extras: String?) {
        Log.d(TAG, "notificationArrived extras=$extras")
        JPushModule.dispatchNotificationArrived(extras)
    }

    fun onNotificationClicked(extras: String?) {
        Log.d(TAG, "notificationClicked extras=$extras")
        JPushModule.dispatchNotificationOpened(extras)
    }
}
