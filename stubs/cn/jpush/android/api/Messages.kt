// Stand-in for JPush Android (cn.jiguang.sdk:jpush, not served on Maven Central): only the members this app calls.
// It answers as a device where the push service is absent: no registration, no server messages.
package cn.jpush.android.api

class CustomMessage {
  @JvmField var messageId: String? = null
  @JvmField var title: String? = null
  @JvmField var message: String? = null
  @JvmField var extra: String? = null
}

class NotificationMessage {
  @JvmField var msgId: String? = null
  @JvmField var notificationTitle: String? = null
  @JvmField var notificationContent: String? = null
  @JvmField var notificationExtras: String? = null
}

class JPushMessage {
  @JvmField var alias: String? = null
  @JvmField var tags: Set<String>? = null
  @JvmField var errorCode: Int = 0
  @JvmField var sequence: Int = 0
}

class CmdMessage {
  @JvmField var cmd: Int = 0
  @JvmField var errorCode: Int = 0
  @JvmField var msg: String? = null
}
