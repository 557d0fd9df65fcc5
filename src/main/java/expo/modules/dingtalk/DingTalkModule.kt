/*
 * Connects a JavaScript caller to DingTalk's login and turns the callback into one promise result.
 * registerApp stores the app id and redirect URI. sendAuthRequest checks preconditions, keeps the
 * promise and a state value, registers a broadcast receiver, arms a 60-second timeout, and then
 * launches the SDK login. The result arrives as a broadcast from BaseDDAuthActivity. The receiver,
 * the overall timeout or a 3-second check after the app returns to the foreground settles the
 * promise. Timers run on a main-thread handler, and only one request may be pending at a time.
 */
package expo.modules.dingtalk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.dingtalk.openauth.AuthLoginParam
import com.android.dingtalk.openauth.DDAuthApiFactory
import expo.modules.kotlin.Promise
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import java.util.UUID

class DingTalkModule : Module() {

  /**
   * Set by sendAuthRequest and cleared on every settle path. While it is non-null, a new request
   * is refused.
   */
  private var pendingPromise: Promise? = null
  private var authReceiver: BroadcastReceiver? = null
  private var isRegistered = false
  private var appId: String? = null
  private var redirectUri: String? = null
  /**
   * State sent with the current request. It is compared with the state returned alongside an auth
   * code.
   */
  private var pendingState: String? = null
  private var timeoutRunnable: Runnable? = null
  /**
   * Main-looper handler, so both timeout runnables run on the main thread and can be removed by
   * reference.
   */
  private val handler = Handler(Looper.getMainLooper())
  private val timeoutMillis = 60_000L
  /**
   * Set just before authLogin and cleared on each settle path. Together with pendingPromise, it
   * decides whether a foreground event starts the resume check.
   */
  private var authInProgress = false // 标记是否正在授权中
  private var resumeTimeoutRunnable: Runnable? = null // onResume 后的延迟判定

  companion object {
    private const val TAG = "DingTalkModule"
    const val ACTION_AUTH_RESULT = "expo.modules.dingtalk.AUTH_RESULT"
    const val EXTRA_AUTH_CODE = "auth_code"
    const val EXTRA_STATE = "state"
    const val EXTRA_ERROR = "error"
  }

  /**
   * Dropping the reference after removal makes a second cancel a no-op. It is called before
   * re-arming and when a result arrives, so an old timer cannot reject a settled request.
   */
  private fun cancelTimeout() {
    timeoutRunnable?.let { handler.removeCallbacks(it) }
    timeoutRunnable = null
  }

  private fun cancelResumeTimeout() {
    resumeTimeoutRunnable?.let { handler.removeCallbacks(it) }
    resumeTimeoutRunnable = null
  }

  /**
   * Any earlier receiver is removed first, so at most one listens at a time. The new one is
   * registered not exported.
   */
  private fun registerAuthReceiver(context: Context) {
    unregisterAuthReceiver(context)

    authReceiver = object : BroadcastReceiver() {
      override fun onReceive(ctx: Context?, intent: Intent?) {
        // Both timers are cancelled first, so neither fires after this result has settled the
        // promise.
        cancelTimeout()
        cancelResumeTimeout()
        authInProgress = false

        val authCode = intent?.getStringExtra(EXTRA_AUTH_CODE)
        val error = intent?.getStringExtra(EXTRA_ERROR)
        val returnedState = intent?.getStringExtra(EXTRA_STATE)
        val expectedState = pendingState

        Log.d(TAG, "[onReceive] hasAuthCode=${!authCode.isNullOrEmpty()}, error=$error")

        // Branch order matters: a code with the wrong state is rejected before the success branch
        // can resolve it. Example: the request state is "abc" and the broadcast carries a code
        // with state "xyz", so the first branch rejects. With state "abc", the second branch
        // resolves with the code. An error is only looked at when no code is present.
        when {
          !authCode.isNullOrEmpty() && returnedState != expectedState -> {
            Log.w(TAG, "[onReceive] state mismatch, rejecting auth result")
            pendingPromise?.reject(
                CodedException("DINGTALK_SDK_ERROR", "DingTalk auth state mismatch", null))
          }

          !authCode.isNullOrEmpty() -> {
            Log.i(TAG, "[onReceive] auth success")
            pendingPromise?.resolve(authCode)
          }

          !error.isNullOrEmpty() -> {
            // "user_cancel" maps to its own cancel code, and any other error text is passed
            // through in the message.
            when (error) {
              "user_cancel" ->
                  pendingPromise?.reject(
                      CodedException(
                          "DINGTALK_USER_CANCELED",
                          "User canceled DingTalk authorization",
                          null))

              else ->
                  pendingPromise?.reject(
                      CodedException("DINGTALK_SDK_ERROR", "DingTalk auth error: $error", null))
            }
          }

          else -> {
            pendingPromise?.reject(
                CodedException("DINGTALK_SDK_ERROR", "DingTalk auth returned empty code", null))
          }
        }

        // Clearing both lets a new sendAuthRequest proceed. The receiver then unregisters itself
        // through the context it was called with.
        pendingPromise = null
        pendingState = null
        ctx?.let { unregisterAuthReceiver(it) }
      }
    }

    val filter = IntentFilter(ACTION_AUTH_RESULT)
    context.registerReceiver(authReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
  }

  // app 从钉钉回到前台后的延迟判定
  private fun startResumeTimeout() {
    // Restarting replaces any earlier check, so repeated foreground events leave only the latest
    // 3-second wait armed.
    cancelResumeTimeout()
    resumeTimeoutRunnable =
        Runnable {
              // If the broadcast arrived within the wait, the receiver has already nulled
              // pendingPromise and this does nothing. Otherwise the overall timeout is cancelled
              // and the promise is rejected as a user cancel.
              if (pendingPromise != null) {
                Log.w(TAG, "[resumeTimeout] no callback received after resume, cancelling auth")
                cancelTimeout()
                pendingPromise?.reject(
                    CodedException(
                        "DINGTALK_USER_CANCELED",
                        "User returned without completing DingTalk authorization",
                        null))
                pendingPromise = null
                authInProgress = false
                appContext.reactContext?.let { unregisterAuthReceiver(it) }
              }
            }
            .also { handler.postDelayed(it, 3000L) } // onResume 后等 3 秒
  }

  /**
   * Bounds the whole request by timeoutMillis (60 seconds). The context is captured so the
   * runnable can unregister the receiver when it fires.
   */
  private fun startTimeout(context: Context) {
    cancelTimeout()
    timeoutRunnable =
        Runnable {
              Log.w(TAG, "[timeout] auth request timed out, clearing promise")
              pendingPromise?.reject(
                  CodedException("DINGTALK_SDK_ERROR", "DingTalk auth request timed out", null))
              pendingPromise = null
              authInProgress = false
              unregisterAuthReceiver(context)
            }
            .also { handler.postDelayed(it, timeoutMillis) }
  }

  /**
   * unregisterReceiver throws if the receiver is not registered. That is swallowed, and the
   * reference is still cleared so the next registration starts fresh.
   */
  private fun unregisterAuthReceiver(context: Context) {
    authReceiver?.let {
      try {
        context.unregisterReceiver(it)
      } catch (_: Exception) {}
      authReceiver = null
    }
  }

  override fun definition() = ModuleDefinition {
    Name("DingTalk")

    OnActivityEntersForeground {
      // 只在授权进行中才检查
      if (authInProgress && pendingPromise != null) {
        Log.d(TAG, "[onResume] app resumed with pending auth, scheduling resume timeout")
        startResumeTimeout()
      }
    }

    // Only stores values. sendAuthRequest refuses to run until isRegistered and appId are set
    // here.
    AsyncFunction("registerApp") { appId: String, redirectUri: String, promise: Promise ->
      this@DingTalkModule.appId = appId
      this@DingTalkModule.redirectUri = redirectUri
      isRegistered = true
      Log.d(TAG, "[registerApp] registered with appId=$appId, redirectUri=$redirectUri")
      promise.resolve(null)
    }

    Function("isDingTalkInstalled") {
      // Returns false when there is no React context or when the package lookup throws, as it does
      // for a package that is not installed.
      val context = appContext.reactContext ?: return@Function false
      try {
        context.packageManager.getPackageInfo("com.alibaba.android.rimet", 0)
        true
      } catch (_: Exception) {
        false
      }
    }

    AsyncFunction("sendAuthRequest") { state: String?, promise: Promise ->
      Log.d(TAG, "[sendAuthRequest] start")

      // Each failed check rejects and returns before any state is touched, so a refused call
      // leaves an existing pending request undisturbed.
      if (!isRegistered || appId == null) {
        promise.reject(
            CodedException(
                "DINGTALK_NOT_REGISTERED", "Call registerApp before sendAuthRequest", null))
        return@AsyncFunction
      }

      val activity = appContext.currentActivity
      if (activity == null) {
        promise.reject(CodedException("ERR_NO_ACTIVITY", "Current activity is null", null))
        return@AsyncFunction
      }

      val context = appContext.reactContext
      if (context == null) {
        promise.reject(CodedException("ERR_NO_CONTEXT", "React context is null", null))
        return@AsyncFunction
      }

      // 检测钉钉是否安装，未安装直接 fail
      try {
        context.packageManager.getPackageInfo("com.alibaba.android.rimet", 0)
      } catch (_: Exception) {
        promise.reject(CodedException("DINGTALK_NOT_INSTALLED", "DingTalk is not installed", null))
        return@AsyncFunction
      }

      if (pendingPromise != null) {
        promise.reject(
            CodedException(
                "DINGTALK_AUTH_IN_PROGRESS",
                "Another DingTalk authorization request is already in progress",
                null))
        return@AsyncFunction
      }

      pendingPromise = promise
      // A caller-supplied state is sent as is. Without one, a random UUID is used, and either
      // value is kept for the receiver's comparison.
      val requestState = state ?: UUID.randomUUID().toString()
      pendingState = requestState

      // The receiver and timeout are set up before authLogin, so an early result is not missed and
      // every launch is time-bounded.
      registerAuthReceiver(context)
      startTimeout(context)

      val authParam =
          AuthLoginParam.AuthLoginParamBuilder.newBuilder()
              .appId(appId!!)
              .scope("openid")
              .redirectUri(redirectUri ?: "http://localhost/success.html")
              .state(requestState)
              .responseType("code")
              .prompt("consent")
              .build()

      val ddAuthApi = DDAuthApiFactory.createDDAuthApi(activity, authParam)

      Log.d(TAG, "[sendAuthRequest] starting DingTalk auth with appId=$appId")
      // Set only now, so foreground events before DingTalk is launched do not start the resume
      // check.
      authInProgress = true
      ddAuthApi.authLogin()
    }
  }
}
