// Stand-in for JPush Android (cn.jiguang.sdk:jpush, not served on Maven Central): only the members this app calls.
// It answers as a device where the push service is absent: no registration, no server messages.
package cn.jpush.android.data

class JPushConfig {
  var appKey: String? = null
    private set

  fun setjAppKey(appKey: String) {
    this.appKey = appKey
  }
}
