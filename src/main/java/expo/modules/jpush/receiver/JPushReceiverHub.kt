package expo.modules.jpush.receiver

import android.content.Context
import android.util.Log
import cn.jpush.android.api.JPushMessage

/**
 * One place for the JPush tag, alias and mobile-number operator results that PushMessageService
 * receives.
 */
class JPushReceiverHub private constructor() {
  fun onTagOperatorResult(context: Context?, message: JPushMessage?) = log("tag", message)

  fun onCheckTagOperatorResult(context: Context?, message: JPushMessage?) = log("checkTag", message)

  fun onAliasOperatorResult(context: Context?, message: JPushMessage?) = log("alias", message)

  fun onMobileNumberOperatorResult(context: Context?, message: JPushMessage?) = log("mobileNumber", message)

  private fun log(kind: String, message: JPushMessage?) {
    // errorCode 0 is success; anything else is the SDK's failure code.
    Log.d(TAG, "[$kind] sequence=${message?.sequence} errorCode=${message?.errorCode} alias=${message?.alias} tags=${message?.tags}")
  }

  companion object {
    private const val TAG = "JPushReceiverHub"
    private val instance = JPushReceiverHub()

    @JvmStatic
    fun getInstance(): JPushReceiverHub = instance
  }
}
