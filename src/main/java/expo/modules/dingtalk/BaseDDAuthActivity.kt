/*
 * Receives the authorization result that opens this activity, copies any non-empty auth code,
 * state and error extras into a broadcast using DingTalkModule's action and key names, and closes
 * itself at once so the module's receiver can settle the pending request.
 */
package expo.modules.dingtalk

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

open class BaseDDAuthActivity : Activity() {

  companion object {
    private const val CALLBACK_EXTRA_AUTH_CODE = "authCode"
    private const val CALLBACK_EXTRA_STATE = "state"
    private const val CALLBACK_EXTRA_ERROR = "error"
    private const val TAG = "BaseDDAuthActivity"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    Log.d(TAG, "[onCreate] DDAuthActivity created")

    // The incoming keys differ from the outgoing ones ("authCode" here,
    // DingTalkModule.EXTRA_AUTH_CODE on the broadcast), so each side must match its own
    // counterpart.
    val authCode = intent.getStringExtra(CALLBACK_EXTRA_AUTH_CODE)
    val state = intent.getStringExtra(CALLBACK_EXTRA_STATE)
    val error = intent.getStringExtra(CALLBACK_EXTRA_ERROR)
    Log.d(TAG, "[onCreate] hasAuthCode=${!authCode.isNullOrEmpty()}, state=$state, error=$error")

    val broadcastIntent =
        Intent(DingTalkModule.ACTION_AUTH_RESULT).apply {
          // Restricting the broadcast to this package keeps the result inside the app, matching
          // the not-exported receiver that DingTalkModule registers.
          setPackage(packageName)

          if (!authCode.isNullOrEmpty()) {
            Log.i(TAG, "[onCreate] auth success")
            putExtra(DingTalkModule.EXTRA_AUTH_CODE, authCode)
          }

          if (!state.isNullOrEmpty()) {
            putExtra(DingTalkModule.EXTRA_STATE, state)
          }

          if (!error.isNullOrEmpty()) {
            Log.e(TAG, "[onCreate] auth error=$error")
            putExtra(DingTalkModule.EXTRA_ERROR, error)
          }
        }

    sendBroadcast(broadcastIntent)
    finish()
  }
}
