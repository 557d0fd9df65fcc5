/*
 * Routes JPush receiver callbacks to their handlers. Registration ids go to JPushBridge for
 * saving, when a context is given, and to JPushModule. Custom-message extras and notification
 * arrival or open extras go through JPushUtils to JPushModule. Alias, tag, tag-check and
 * mobile-number results go to the JPushReceiverHub singleton, and the remaining callbacks only
 * log. No state is kept, so calls need no particular order.
 */
package app.jpush.utils

import android.content.Context
import android.content.Intent
import android.util.Log
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import expo.modules.jpush.JPushBridge
import expo.modules.jpush.JPushModule
import expo.modules.jpush.receiver.JPushReceiverHub

/**
 * 推送消息处理工具类
 *
 * 委托到 JPushUtils 和 JPushReceiverHub，
 * onRegister 额外把 registrationId 交给 JPushBridge 和 JPushModule。
 */
object PushMessageUtils {
    private const val TAG = "JPushMessageUtils"

    fun onRegister(context: Context?, registrationId: String) {
        Log.i(TAG, "[onRegister] registrationId=$registrationId")
        // Without a context the id is not saved, but it is still dispatched to JPushModule.
        if (context != null) {
            JPushBridge.saveRegistrationId(context, registrationId)
        }
        JPushModule.dispatchRegistration(registrationId)
    }

    /**
     * Only logs; isOn and source are not acted on.
     */
    fun onNotificationSettingsCheck(context: Context?, isOn: Boolean, source: Int) {
        Log.d(TAG, "[onNotificationSettingsCheck] isOn=$isOn source=$source")
    }

    fun onMessage(context: Context?, customMessage: CustomMessage?) {
        Log.d(TAG, "[onMessage] $customMessage")
        // A custom message with no extra is only logged. When an extra is present, it is reported
        // as a notification arrival through the same path as onNotifyMessageArrived, and
        // logCustomMessage runs after that.
        customMessage?.extra?.let {
            JPushUtils.onNotificationArrived(it)
            JPushUtils.logCustomMessage(context, customMessage)
        }
    }

    fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        Log.d(TAG, "[onNotifyMessageOpened] $message")
        // A null message or null extras skips the click dispatch.
        message?.notificationExtras?.let {
            JPushUtils.onNotificationClicked(it)
        }
    }

    fun onMultiActionClicked(context: Context?, intent: Intent?) {
        Log.d(TAG, "[onMultiActionClicked]")
        // The action extra is read from the intent bundle under this key and is only logged; a
        // null intent or bundle gives null.
        val actionExtra = intent?.extras?.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA")
        Log.d(TAG, "actionExtra=$actionExtra")
    }

    fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
        Log.d(TAG, "[onNotifyMessageArrived] $message")
        // A null message or null extras skips the arrival dispatch.
        message?.notificationExtras?.let {
            JPushUtils.onNotificationArrived(it)
        }
    }

    fun onNotifyMessageDismiss(context: Context?, message: NotificationMessage?) {
        Log.d(TAG, "[onNotifyMessageDismiss] $message")
    }

    fun onMobileNumberOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        // These four operation results are forwarded unchanged to the hub singleton, with null
        // arguments passed through.
        JPushReceiverHub.getInstance().onMobileNumberOperatorResult(context, jPushMessage)
    }

    fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        JPushReceiverHub.getInstance().onAliasOperatorResult(context, jPushMessage)
    }

    fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        JPushReceiverHub.getInstance().onTagOperatorResult(context, jPushMessage)
    }

    fun onCheckTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        JPushReceiverHub.getInstance().onCheckTagOperatorResult(context, jPushMessage)
    }

    /**
     * Connection state and command results are only logged.
     */
    fun onConnected(context: Context?, isConnected: Boolean) {
        Log.d(TAG, "[onConnected] $isConnected")
    }

    fun onCommandResult(context: Context?, cmdMessage: CmdMessage?) {
        Log.d(TAG, "[onCommandResult] $cmdMessage")
    }
}
