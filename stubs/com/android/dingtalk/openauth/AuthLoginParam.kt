// Stand-in for DingTalk's open-auth SDK (only from DingTalk's open platform, not served on Maven Central): only the
// members this app calls.
package com.android.dingtalk.openauth

class AuthLoginParam private constructor(
  val appId: String?,
  val scope: String?,
  val redirectUri: String?,
  val state: String?,
  val responseType: String?,
  val prompt: String?,
) {
  class AuthLoginParamBuilder private constructor() {
    private var appId: String? = null
    private var scope: String? = null
    private var redirectUri: String? = null
    private var state: String? = null
    private var responseType: String? = null
    private var prompt: String? = null

    fun appId(value: String) = apply { appId = value }
    fun scope(value: String) = apply { scope = value }
    fun redirectUri(value: String) = apply { redirectUri = value }
    fun state(value: String) = apply { state = value }
    fun responseType(value: String) = apply { responseType = value }
    fun prompt(value: String) = apply { prompt = value }
    fun build() = AuthLoginParam(appId, scope, redirectUri, state, responseType, prompt)

    companion object {
      @JvmStatic fun newBuilder() = AuthLoginParamBuilder()
    }
  }
}
