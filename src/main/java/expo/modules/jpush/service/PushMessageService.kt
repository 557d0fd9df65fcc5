/*
 * Receives JPush callbacks and relays each one to PushMessageUtils. Every override runs the
 * superclass implementation first, then passes the same arguments to a PushMessageUtils method.
 * Most map to the method of the same name, but the two in-app message callbacks are routed to the
 * notification opened and arrived handlers. The class keeps no state, so each callback is handled
 * on its own, and nullable context and message values are passed on as received.
 */
package expo.modules.jpush.service

import android.content.Context
import android.content.Intent
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import app.jpush.utils.PushMessageUtils

class PushMessageService : JPushMessageReceiver() {
    /**
     * If a superclass call throws, the forwarding line after it is skipped; this holds for every
     * override below.
     */
    override fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onAliasOperatorResult(context, jPushMessage)
        PushMessageUtils.onAliasOperatorResult(context, jPushMessage)
    }

    override fun onCheckTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onCheckTagOperatorResult(context, jPushMessage)
        PushMessageUtils.onCheckTagOperatorResult(context, jPushMessage)
    }

    override fun onCommandResult(context: Context?, cmdMessage: CmdMessage?) {
        super.onCommandResult(context, cmdMessage)
        PushMessageUtils.onCommandResult(context, cmdMessage)
    }

    override fun onConnected(context: Context?, isConnected: Boolean) {
        super.onConnected(context, isConnected)
        PushMessageUtils.onConnected(context, isConnected)
    }

    /**
     * In-app message clicks share the notification-opened handler, so PushMessageUtils cannot tell
     * them apart from tapped notifications by which method was called.
     */
    override fun onInAppMessageClick(context: Context?, message: NotificationMessage?) {
        super.onInAppMessageClick(context, message)
        PushMessageUtils.onNotifyMessageOpened(context, message)
    }

    /**
     * Showing an in-app message is relayed as a notification arrival, through the same handler
     * that onNotifyMessageArrived uses below.
     */
    override fun onInAppMessageShow(context: Context?, message: NotificationMessage?) {
        super.onInAppMessageShow(context, message)
        PushMessageUtils.onNotifyMessageArrived(context, message)
    }

    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        super.onMessage(context, customMessage)
        PushMessageUtils.onMessage(context, customMessage)
    }

    override fun onMobileNumberOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onMobileNumberOperatorResult(context, jPushMessage)
        PushMessageUtils.onMobileNumberOperatorResult(context, jPushMessage)
    }

    override fun onMultiActionClicked(context: Context?, intent: Intent?) {
        super.onMultiActionClicked(context, intent)
        PushMessageUtils.onMultiActionClicked(context, intent)
    }

    /**
     * The source value is passed through as a plain int, with no interpretation here.
     */
    override fun onNotificationSettingsCheck(context: Context?, isOn: Boolean, source: Int) {
        super.onNotificationSettingsCheck(context, isOn, source)
        PushMessageUtils.onNotificationSettingsCheck(context, isOn, source)
    }

    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageArrived(context, message)
        PushMessageUtils.onNotifyMessageArrived(context, message)
    }

    override fun onNotifyMessageDismiss(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageDismiss(context, message)
        PushMessageUtils.onNotifyMessageDismiss(context, message)
    }

    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageOpened(context, message)
        PushMessageUtils.onNotifyMessageOpened(context, message)
    }

    /**
     * Unlike the other callbacks, registrationId is declared non-null, so Kotlin's parameter check
     * throws if the SDK passes null, before either call runs.
     */
    override fun onRegister(context: Context?, registrationId: String) {
        super.onRegister(context, registrationId)
        PushMessageUtils.onRegister(context, registrationId)
    }

    override fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onTagOperatorResult(context, jPushMessage)
        PushMessageUtils.onTagOperatorResult(context, jPushMessage)
    }
}
