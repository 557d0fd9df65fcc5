/*
 * Exposes WeChat registration, install checks and login to JavaScript as the Expo module "Wechat".
 * registerApp builds the IWXAPI and stores it in the companion, where BaseWXEntryActivity reads it
 * to parse WeChat's callbacks. sendAuthRequest parks its promise, registers a broadcast receiver
 * and starts a timeout before sending the request, and then the entry activity's broadcast or the
 * timeout settles the promise. pendingPromise also acts as the single-request lock, and every
 * settling path clears it and unregisters the receiver so a new login can start.
 */
package expo.modules.wechat

import android.content.BroadcastReceiver
import android.content.Context
import android.util.Log
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import expo.modules.kotlin.Promise
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class WechatModule : Module() {

    /**
     * Non-null while a login is outstanding, and sendAuthRequest rejects new calls until it is
     * cleared.
     */
    private var pendingPromise: Promise? = null
    private var authReceiver: BroadcastReceiver? = null
    /**
     * Bound to the main looper, so the timeout runnable runs on the main thread.
     */
    private val handler = android.os.Handler(android.os.Looper.getMainLooper())
    private var timeoutRunnable: Runnable? = null
    /**
     * 60_000 ms, so an unanswered login is rejected after 60 seconds.
     */
    private val timeoutMillis = 60_000L

    companion object {
        private const val TAG = "WechatModule"
        /**
         * Shared with BaseWXEntryActivity, and only registerApp can set it, so it stays null until
         * registerApp runs with a React context.
         */
        var wxApi: IWXAPI? = null
            private set
        var isRegistered: Boolean = false
            private set
        /**
         * These strings are the contract with BaseWXEntryActivity's broadcast, and both sides must
         * use the same values.
         */
        const val AUTH_RESULT_ACTION = "expo.modules.wechat.AUTH_RESULT"
        const val EXTRA_AUTH_CODE = "auth_code"
        const val EXTRA_ERROR_CODE = "error_code"
        const val EXTRA_ERROR_MSG = "error_msg"
    }

    override fun definition() = ModuleDefinition {
        Name("Wechat")

        // 注册微信 AppID
        AsyncFunction("registerApp") { appId: String, _: String, promise: Promise ->
            val ctx = appContext.reactContext ?: run {
                promise.reject(CodedException("ERR_NO_CONTEXT", "React context is null", null))
                return@AsyncFunction
            }
            // Each call builds a fresh IWXAPI that replaces any earlier one in the companion.
            val api = WXAPIFactory.createWXAPI(ctx, appId, true)
            api.registerApp(appId)
            wxApi = api
            isRegistered = true
            Log.d(TAG, "[registerApp] registered with appId=$appId")
            promise.resolve(null)
        }

        // 检查微信是否已安装
        Function("isWeChatInstalled") {
            // Returns false rather than failing when registerApp has not run yet.
            wxApi?.isWXAppInstalled ?: false
        }

        // 微信授权登录
        // state 由 JS 层传入；不传时使用 "magic_app"
        AsyncFunction("sendAuthRequest") { state: String?, promise: Promise ->
            Log.d(TAG, "[sendAuthRequest] start")
            if (!isRegistered) {
                promise.reject(CodedException("WECHAT_NOT_REGISTERED", "Call registerApp before sendAuthRequest", null))
                return@AsyncFunction
            }
            // Reading wxApi into a local gives a non-null api for the rest of the call.
            val api = wxApi ?: run {
                promise.reject(CodedException("WECHAT_NOT_REGISTERED", "Call registerApp before sendAuthRequest", null))
                return@AsyncFunction
            }
            if (!api.isWXAppInstalled) {
                promise.reject(CodedException("WECHAT_NOT_INSTALLED", "WeChat is not installed", null))
                return@AsyncFunction
            }
            // Only one login can be outstanding, because a single receiver and a single timeout
            // serve pendingPromise.
            if (pendingPromise != null) {
                promise.reject(CodedException("WECHAT_AUTH_IN_PROGRESS", "Another WeChat authorization request is already in progress", null))
                return@AsyncFunction
            }

            val ctx = appContext.reactContext ?: run {
                promise.reject(CodedException("ERR_NO_CONTEXT", "React context is null", null))
                return@AsyncFunction
            }

            // The promise, receiver and timeout are set up before sendReq, so the reply broadcast,
            // which can only follow the send, finds them in place.
            pendingPromise = promise
            registerAuthReceiver(ctx)
            startTimeout(ctx)

            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = state ?: "magic_app"
            Log.d(TAG, "[sendAuthRequest] sending auth request, state=${req.state}")
            val sent = api.sendReq(req)
            Log.d(TAG, "[sendAuthRequest] sendReq result=$sent")
            // If WeChat could not be opened, nothing will answer, so the setup is undone before
            // rejecting, which frees the lock.
            if (!sent) {
                cancelTimeout()
                pendingPromise = null
                unregisterAuthReceiver(ctx)
                promise.reject(CodedException("WECHAT_SEND_FAILED", "Failed to open WeChat for authorization", null))
            }
        }
    }

    private fun registerAuthReceiver(context: Context) {
        // Drops any earlier receiver first, so this field holds at most one registered receiver.
        unregisterAuthReceiver(context)
        authReceiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context?, intent: android.content.Intent?) {
                // Stops the timeout first so it cannot also reject the promise this broadcast
                // settles.
                cancelTimeout()
                // Missing extras fall through to the else branch: with no intent, the result is
                // "WeChat SDK error -1: Unknown error".
                val errorCode = intent?.getIntExtra(EXTRA_ERROR_CODE, -1) ?: -1
                val authCode = intent?.getStringExtra(EXTRA_AUTH_CODE)
                val errorMsg = intent?.getStringExtra(EXTRA_ERROR_MSG) ?: "Unknown error"
                Log.d(TAG, "[onReceive] errorCode=$errorCode, hasAuthCode=${!authCode.isNullOrEmpty()}, errorMsg=$errorMsg")

                when {
                    // ERR_OK alone is not enough, and an OK result with an empty code is rejected
                    // as WECHAT_SDK_ERROR with "Unknown error".
                    errorCode == BaseResp.ErrCode.ERR_OK && !authCode.isNullOrEmpty() -> {
                        Log.i(TAG, "[onReceive] auth success")
                        pendingPromise?.resolve(authCode)
                    }
                    errorCode == BaseResp.ErrCode.ERR_USER_CANCEL -> {
                        pendingPromise?.reject(CodedException("WECHAT_USER_CANCELED", "User canceled WeChat authorization", null))
                    }
                    else -> {
                        pendingPromise?.reject(CodedException("WECHAT_SDK_ERROR", "WeChat SDK error $errorCode: $errorMsg", null))
                    }
                }
                pendingPromise = null
                ctx?.let { unregisterAuthReceiver(it) }
            }
        }
        val filter = android.content.IntentFilter(AUTH_RESULT_ACTION)
        // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app, matching the activity's
        // setPackage.
        context.registerReceiver(authReceiver, filter, android.content.Context.RECEIVER_NOT_EXPORTED)
    }

    private fun startTimeout(context: Context) {
        cancelTimeout()
        // The runnable keeps the request's context so it can unregister the receiver if WeChat
        // never replies.
        timeoutRunnable = Runnable {
            Log.w(TAG, "[timeout] auth request timed out, clearing promise")
            // A timeout reuses the WECHAT_SDK_ERROR code, so JS can tell it apart only by the
            // message.
            pendingPromise?.reject(CodedException("WECHAT_SDK_ERROR", "WeChat auth request timed out", null))
            pendingPromise = null
            unregisterAuthReceiver(context)
        }
        handler.postDelayed(timeoutRunnable!!, timeoutMillis)
    }

    private fun cancelTimeout() {
        // Does nothing when no timeout is pending, so any path can call it.
        timeoutRunnable?.let { handler.removeCallbacks(it) }
        timeoutRunnable = null
    }

    private fun unregisterAuthReceiver(context: Context) {
        authReceiver?.let {
            // Any exception from unregisterReceiver, such as for a receiver that is no longer
            // registered, is ignored, and the field is still cleared.
            try {
                context.unregisterReceiver(it)
            } catch (_: Exception) {
            }
            authReceiver = null
        }
    }
}
