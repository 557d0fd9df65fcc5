/*
 * Receives the callbacks the WeChat SDK sends to this activity by passing each intent to the
 * shared WechatModule.wxApi, which calls back onReq or onResp. Login (SendAuth) responses become
 * an AUTH_RESULT_ACTION broadcast limited to this app, which WechatModule's receiver turns into a
 * promise result. Both callbacks end by finishing the activity.
 */
package expo.modules.wechat

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

open class BaseWXEntryActivity : Activity(), IWXAPIEventHandler {

  companion object {
    private const val TAG = "BaseWXEntryActivity"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    Log.d(TAG, "[onCreate] WXEntryActivity created")
    val api = WechatModule.wxApi
    if (api != null) {
      // handleIntent parses the intent and calls onReq or onResp below on this handler.
      api.handleIntent(intent, this)
    } else {
      Log.e(TAG, "[onCreate] wxApi is null, WeChat not registered")
      // Without a registered API the intent cannot be parsed, so the activity closes at once.
      finish()
    }
  }

  override fun onNewIntent(intent: android.content.Intent?) {
    super.onNewIntent(intent)
    Log.d(TAG, "[onNewIntent] received new intent")
    // Replaces the stored intent so later getIntent calls return this one rather than the
    // launching intent.
    setIntent(intent)
    val api = WechatModule.wxApi
    api?.handleIntent(intent, this)
  }

  override fun onReq(req: BaseReq?) {
    Log.d(TAG, "[onReq] req type=${req?.type}")
    // Requests from WeChat are only logged, and the activity closes without answering.
    finish()
  }

  override fun onResp(resp: BaseResp?) {
    val type = resp?.type
    val errCode = resp?.errCode
    val errStr = resp?.errStr
    Log.d(TAG, "[onResp] resp type=$type, errCode=$errCode, errStr=$errStr")

    if (resp == null) {
      Log.w(TAG, "[onResp] resp is null, finishing")
      finish()
      return
    }

    when (resp.type) {
      // SendAuth response
      ConstantsAPI.COMMAND_SENDAUTH -> {
        // The cast relies on the SDK pairing COMMAND_SENDAUTH with a SendAuth.Resp instance.
        val authResp = resp as SendAuth.Resp
        Log.d(TAG, "[onResp] SENDAUTH errCode=${authResp.errCode}, hasCode=${!authResp.code.isNullOrEmpty()}, state=${authResp.state}")
        val intent = android.content.Intent(WechatModule.AUTH_RESULT_ACTION).apply {
          // The broadcast goes only to receivers in this app's package, which matches
          // WechatModule's RECEIVER_NOT_EXPORTED receiver.
          setPackage(packageName)
          putExtra(WechatModule.EXTRA_ERROR_CODE, authResp.errCode)
          if (authResp.errCode == BaseResp.ErrCode.ERR_OK) {
            Log.i(TAG, "[onResp] auth success")
            // Success carries the code but no message, and the receiver resolves only when that
            // code is non-empty.
            putExtra(WechatModule.EXTRA_AUTH_CODE, authResp.code)
          } else {
            Log.e(TAG, "[onResp] auth failed, errCode=${authResp.errCode}, errStr=${authResp.errStr}")
            // When errStr is null the message falls back to the code, so errCode 5 gives
            // "errCode=5".
            putExtra(WechatModule.EXTRA_ERROR_MSG, authResp.errStr ?: "errCode=${authResp.errCode}")
          }
        }
        sendBroadcast(intent)
      }
      else -> Log.w(TAG, "[onResp] unhandled resp type=${resp.type}")
    }

    // Reached for every non-null response, handled or not, so the activity closes after each
    // reply.
    finish()
  }
}
