// Stand-in for DingTalk's open-auth SDK (only from DingTalk's open platform, not served on Maven Central): only the
// members this app calls. It answers as a device without DingTalk: the login page cannot be opened.
package com.android.dingtalk.openauth

import android.app.Activity

interface IDDAuthApi {
  /** Opens DingTalk's authorization page; false when DingTalk is not installed. */
  fun authLogin(): Boolean
}

object DDAuthApiFactory {
  @JvmStatic fun createDDAuthApi(activity: Activity, param: AuthLoginParam): IDDAuthApi = object : IDDAuthApi {
    override fun authLogin() = false
  }
}
