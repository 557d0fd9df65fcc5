// Stand-in for JPush Android (cn.jiguang.sdk:jpush, not served on Maven Central): only the members this app calls.
// It answers as a device where the push service is absent: no registration, no server messages.
package cn.jpush.android.api

import android.content.Context

open class BasicPushNotificationBuilder(val context: Context) {
  @JvmField var statusBarDrawable: Int = 0
}
