/*
 * Exposes Google sign-in and Play Services checks to JavaScript as an Expo module named "Google".
 * registerApp stores a web client id that sendAuthRequest requires. sendAuthRequest then checks
 * the nonce, registration, activity, React context and Play Services before handing off to
 * GoogleCredentialAuthManager.signIn. A main-looper Handler and the pendingTimeout field keep at
 * most one timeout runnable, which rejects the promise and abandons the sign-in after 60 seconds
 * unless a callback clears it first. ensurePlayServices asks the system to repair Play Services,
 * and signOut delegates to the manager.
 */
package expo.modules.google

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import expo.modules.kotlin.Promise
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class GoogleModule : Module() {
    /**
     * Bound to the main looper, so timeout runnables run on the main thread whichever thread
     * scheduled them.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Holds only the most recently scheduled timeout; sign-in callbacks compare it with the
     * reference they captured before clearing it.
     */
    private var pendingTimeout: Runnable? = null

    private var webClientId: String? = null
    /**
     * Set by registerApp and never reset in this module.
     */
    private var didRegister = false

    companion object {
        private const val TAG = "GoogleModule"
        /**
         * 60,000 ms, i.e. one minute from scheduling until the timeout rejects.
         */
        private const val AUTH_TIMEOUT_MS: Long = 60_000
    }

    private fun cancelTimeout() {
        // Removing the runnable from the handler queue stops it from firing; with nothing pending
        // this does nothing.
        pendingTimeout?.let { handler.removeCallbacks(it) }
        pendingTimeout = null
    }

    // Rejects the promise and cancels the pending sign-in if no result arrives in time.
    private fun scheduleTimeout(promise: Promise) {
        // Clearing first keeps a single timer alive, so an earlier request's timer is dropped and
        // can no longer reject that earlier promise.
        cancelTimeout()
        val timeout = Runnable {
            Log.w(TAG, "[timeout] auth request timed out")
            // Abandons the in-flight sign-in before rejecting, so the caller sees a timeout error
            // instead of waiting indefinitely.
            GoogleCredentialAuthManager.cancelPendingAuth()
            promise.reject(
                CodedException(
                    "GOOGLE_SDK_ERROR",
                    "Google auth request timed out",
                    null
                )
            )
        }
        pendingTimeout = timeout
        handler.postDelayed(timeout, AUTH_TIMEOUT_MS)
    }

    override fun definition() = ModuleDefinition {
        Name("Google")

        AsyncFunction("registerApp") { webClientId: String, promise: Promise ->
            this@GoogleModule.webClientId = webClientId
            // The id is not validated here; sendAuthRequest only checks that it is non-empty.
            this@GoogleModule.didRegister = true
            Log.d(TAG, "[registerApp] Google Web client registered")
            promise.resolve(null)
        }

        Function("hasPlayServices") {
            val reactContext = appContext.reactContext
                ?: return@Function false
            // Only SUCCESS counts; any other status, such as an outdated Play Services version,
            // gives false.
            GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(reactContext) == ConnectionResult.SUCCESS
        }

        AsyncFunction("ensurePlayServices") { promise: Promise ->
            val activity = appContext.currentActivity
            if (activity == null) {
                promise.reject(
                    CodedException("ERR_NO_ACTIVITY", "Current activity is null", null)
                )
                return@AsyncFunction
            }
            val reactContext = appContext.reactContext
            if (reactContext == null) {
                promise.reject(
                    CodedException("ERR_NO_CONTEXT", "React context is null", null)
                )
                return@AsyncFunction
            }

            val apiAvailability = GoogleApiAvailability.getInstance()
            val status = apiAvailability.isGooglePlayServicesAvailable(reactContext)
            // Play Services is already usable, so no system dialog is shown.
            if (status == ConnectionResult.SUCCESS) {
                promise.resolve(null)
                return@AsyncFunction
            }

            Log.w(TAG, "[ensurePlayServices] unavailable status=$status; requesting system resolution")
            // makeGooglePlayServicesAvailable may show system UI, so it is started on the
            // activity's UI thread.
            activity.runOnUiThread {
                apiAvailability.makeGooglePlayServicesAvailable(activity)
                    .addOnSuccessListener {
                        // The task succeeding is not taken as proof; a fresh status check decides
                        // whether to resolve or reject.
                        val nextStatus = apiAvailability
                            .isGooglePlayServicesAvailable(reactContext)
                        if (nextStatus == ConnectionResult.SUCCESS) {
                            Log.i(TAG, "[ensurePlayServices] Google Play Services is available")
                            promise.resolve(null)
                        } else {
                            promise.reject(
                                CodedException(
                                    "GOOGLE_PLAY_SERVICES_UNAVAILABLE",
                                    "Google Play Services remains unavailable: $nextStatus",
                                    null
                                )
                            )
                        }
                    }
                    .addOnFailureListener { error ->
                        promise.reject(
                            CodedException(
                                "GOOGLE_PLAY_SERVICES_UNAVAILABLE",
                                "Google Play Services resolution failed: $status",
                                error
                            )
                        )
                    }
            }
        }

        AsyncFunction("sendAuthRequest") { nonce: String, promise: Promise ->
            Log.d(TAG, "[sendAuthRequest] start")
            // Any timer left by an earlier request is cleared before validation, so an early
            // rejection below does not leave it running.
            cancelTimeout()
            if (nonce.isEmpty()) {
                promise.reject(
                    CodedException(
                        "GOOGLE_INVALID_REQUEST",
                        "nonce is required",
                        null
                    )
                )
                return@AsyncFunction
            }
            // Both conditions are needed: calling registerApp with "" sets didRegister but still
            // fails the emptiness check.
            if (!didRegister || webClientId.isNullOrEmpty()) {
                promise.reject(
                    CodedException(
                        "GOOGLE_NOT_REGISTERED",
                        "Call registerApp before sendAuthRequest",
                        null
                    ))
                return@AsyncFunction
            }

            val activity = appContext.currentActivity
            if (activity == null) {
                promise.reject(
                    CodedException(
                        "ERR_NO_ACTIVITY",
                        "Current activity is null",
                        null
                    )
                )
                return@AsyncFunction
            }
            // A finishing or destroyed activity is rejected with the same code as a missing one.
            if (activity.isFinishing || activity.isDestroyed) {
                promise.reject(
                    CodedException(
                        "ERR_NO_ACTIVITY",
                        "Current activity is not valid",
                        null
                    )
                )
                return@AsyncFunction
            }
            val reactContext = appContext.reactContext
            if (reactContext == null) {
                promise.reject(
                    CodedException(
                        "ERR_NO_CONTEXT",
                        "React context is null",
                        null
                    )
                )
                return@AsyncFunction
            }
            val playServicesStatus = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(reactContext)
            // Unlike ensurePlayServices, no repair is attempted here; a non-SUCCESS status rejects
            // at once with the status number in the message.
            if (playServicesStatus != ConnectionResult.SUCCESS) {
                promise.reject(
                    CodedException(
                        "GOOGLE_PLAY_SERVICES_UNAVAILABLE",
                        "Google Play Services unavailable: $playServicesStatus",
                        null
                    )
                )
                return@AsyncFunction
            }

            scheduleTimeout(promise)
            // Captures this request's runnable. If a newer request replaces pendingTimeout, this
            // request's late callback leaves the newer timer alone.
            val requestTimeout = pendingTimeout
            // The !! relies on the non-empty check above. Each callback settles the promise once
            // it has cleared its own timer.
            GoogleCredentialAuthManager.signIn(
                activity = activity,
                webClientId = webClientId!!,
                nonce = nonce,
                onSuccess = { token ->
                    if (pendingTimeout === requestTimeout) cancelTimeout()
                    Log.i(TAG, "[sendAuthRequest] success, idToken received")
                    promise.resolve(token)
                },
                onError = { error ->
                    if (pendingTimeout === requestTimeout) cancelTimeout()
                    Log.e(TAG, "[sendAuthRequest] failed code=${error.code}, message=${error.message}")
                    promise.reject(error)
                }
            )
        }

        AsyncFunction("signOut") { promise: Promise ->
            val reactContext = appContext.reactContext
            // With no React context, sign-out counts as done and resolves instead of rejecting.
            if (reactContext == null) {
                promise.resolve(null)
                return@AsyncFunction
            }

            // The promise settles only through the manager's onComplete or onError callbacks.
            GoogleCredentialAuthManager.signOut(
                context = reactContext,
                onComplete = {
                    promise.resolve(null)
                },
                onError = { error ->
                    promise.reject(error)
                }
            )
        }
    }
}
