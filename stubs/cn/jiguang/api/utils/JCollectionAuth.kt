// Stand-in for JPush Android (cn.jiguang.sdk:jpush, not served on Maven Central): only the members this app calls.
// It answers as a device where the push service is absent: no registration, no server messages.
package cn.jiguang.api.utils

import android.content.Context

object JCollectionAuth {
  /** Whether the app allows the SDK to collect device data (off until consent). */
  @JvmStatic var isAuth: Boolean = false
    private set

  @JvmStatic fun setAuth(context: Context, auth: Boolean) {
    isAuth = auth
  }
}
