// Stand-in for JPush Android (cn.jiguang.sdk:jpush, not served on Maven Central): only the members this app calls.
// It answers as a device where the push service is absent: no registration, no server messages.
package cn.jpush.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage

/** Receives the push service's callbacks; with the service absent none arrive. */
abstract class JPushMessageReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context?, intent: Intent?) {}

  open fun onRegister(context: Context?, registrationId: String) {}
  open fun onConnected(context: Context?, isConnected: Boolean) {}
  open fun onMessage(context: Context?, customMessage: CustomMessage?) {}
  open fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {}
  open fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {}
  open fun onNotifyMessageDismiss(context: Context?, message: NotificationMessage?) {}
  open fun onInAppMessageShow(context: Context?, message: NotificationMessage?) {}
  open fun onInAppMessageClick(context: Context?, message: NotificationMessage?) {}
  open fun onCommandResult(context: Context?, cmdMessage: CmdMessage?) {}
  open fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {}
  open fun onCheckTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {}
  open fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) {}
  open fun onMobileNumberOperatorResult(context: Context?, jPushMessage: JPushMessage?) {}
  open fun onMultiActionClicked(context: Context?, intent: Intent?) {}
  open fun onNotificationSettingsCheck(context: Context?, isOn: Boolean, source: Int) {}
}
