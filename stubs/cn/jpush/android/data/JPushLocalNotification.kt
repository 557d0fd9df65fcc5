// Stand-in for JPush Android (cn.jiguang.sdk:jpush, not served on Maven Central): only the members this app calls.
// It answers as a device where the push service is absent: no registration, no server messages.
package cn.jpush.android.data

class JPushLocalNotification {
  var builderId: Long = 0
  var title: String? = null
  var content: String? = null
  var extras: String? = null
  var notificationId: Long = 0
  var broadcastTime: Long = 0
}
