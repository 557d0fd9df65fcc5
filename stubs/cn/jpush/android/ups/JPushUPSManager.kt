// Stand-in for JPush Android (cn.jiguang.sdk:jpush, not served on Maven Central): only the members this app calls.
// It answers as a device where the push service is absent: no registration, no server messages.
package cn.jpush.android.ups

import android.content.Context

class TokenResult(@JvmField val token: String?, @JvmField val returnCode: Int)

fun interface UPSRegisterCallBack {
  fun onResult(result: TokenResult)
}

fun interface UPSUnRegisterCallBack {
  fun onResult(result: TokenResult)
}

object JPushUPSManager {
  /** Code reported when the push service cannot be reached. */
  const val SERVICE_UNAVAILABLE = -1

  @JvmStatic fun registerToken(context: Context, appKey: String, appSecret: String?, extra: String?, callback: UPSRegisterCallBack) =
    callback.onResult(TokenResult(null, SERVICE_UNAVAILABLE))

  @JvmStatic fun unRegisterToken(context: Context, callback: UPSUnRegisterCallBack) =
    callback.onResult(TokenResult(null, SERVICE_UNAVAILABLE))
}
