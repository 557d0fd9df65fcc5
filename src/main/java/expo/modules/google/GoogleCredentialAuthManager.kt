/*
 * Signs users in to Google on Android through Credential Manager and returns an ID token string or
 * a CodedException through callbacks. signIn claims a single active-request slot and first asks
 * for a Sign in with Google option. If that yields NoCredentialException, it retries with a Google
 * ID option that shows the account picker. Both attempts go through getCredentialAsync, which
 * parses the returned bundle into a token. Every sign-in completion passes a guard that releases
 * the slot only if it still holds the same request id. That lets cancelPendingAuth free the slot
 * and turn a late callback into a logged no-op.
 */
package expo.modules.google

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialOption
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialCustomException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException

import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException

import expo.modules.kotlin.exception.CodedException

import java.util.concurrent.atomic.AtomicLong

/**
 * A singleton, so the two counters below are shared by every caller in the process and allow at
 * most one sign-in at a time.
 */
object GoogleCredentialAuthManager {
  private const val TAG = "GoogleCredentialAuth"

  /**
   * incrementAndGet starts issuing ids at 1, so an issued id is never the 0 that marks the slot as
   * idle.
   */
  private val requestSequence = AtomicLong(0)

  // Id of the sign-in request currently in flight; 0 when none is active.
  private val activeRequestId = AtomicLong(0)

  /**
   * Clears the slot without invoking any callback. The pending request's later result then fails
   * the compareAndSet in completeRequest and is only logged.
   */
  fun cancelPendingAuth() {
    val requestId = activeRequestId.getAndSet(0)
    if (requestId != 0L) {
      Log.w(TAG, "[cancelPendingAuth] released timed-out request id=$requestId")
    }
  }

  fun signIn(
    activity: Activity,
    webClientId: String,
    nonce: String,
    onSuccess: (String) -> Unit,
    onError: (CodedException) -> Unit,
  ) {
    val requestId = requestSequence.incrementAndGet()
    // The swap from 0 succeeds only when nothing is active. A second call while one is pending
    // fails at once and leaves the first request's slot untouched.
    if (!activeRequestId.compareAndSet(0, requestId)) {
      onError(CodedException("GOOGLE_AUTH_IN_PROGRESS", "Another Google authorization request is already in progress", null))
      return
    }

    // Runs the action only if this request is still the active one, releasing it.
    fun completeRequest(action: () -> Unit) {
      // For example, request 3 is pending and cancelPendingAuth resets the slot to 0. Request 4
      // then takes it. When request 3's callback arrives, compareAndSet(3, 0) fails, so request 4
      // stays held and request 3's callbacks never fire.
      if (activeRequestId.compareAndSet(requestId, 0L)) {
        action()
      } else {
        Log.d(TAG, "[completeRequest] ignored stale callback id=$requestId")
      }
    }

    // This check goes through completeRequest so that a finishing activity releases the slot
    // instead of leaving it held forever.
    if (activity.isFinishing || activity.isDestroyed) {
      completeRequest {
        onError(CodedException("ERR_NO_ACTIVITY", "Activity is not available for Google authorization", null))
      }
      return
    }

    val applicationContext = activity.applicationContext
    // The manager is built from the application context. The activity is passed separately so the
    // credential UI has a window to attach to.
    val credentialManager = CredentialManager.create(applicationContext)
    val request = buildSignInWithGoogleRequest(webClientId, nonce)

    Log.d(TAG, "[signIn] launching Sign in with Google UI requestId=$requestId")

    getCredentialAsync(
      credentialManager = credentialManager,
      activity = activity,
      request = request,
      onSuccess = { idToken -> completeRequest { onSuccess(idToken) } },
      onCredentialError = { error ->
        if (error is NoCredentialException) {
          // The slot stays held across both attempts, so the fallback's result completes under the
          // same request id.
          Log.w(TAG, "[signIn] SignInWithGoogleOption unavailable, fallback to GetGoogleIdOption", error)
          requestWithGoogleIdOption(
            credentialManager = credentialManager,
            activity = activity,
            webClientId = webClientId,
            nonce = nonce,
            onSuccess = { idToken -> completeRequest { onSuccess(idToken) } },
            onError = { fallbackError -> completeRequest { onError(fallbackError) } },
          )
        } else {
          // Any other credential error ends the request without a fallback.
          completeRequest { onError(mapCredentialException(error)) }
        }
      },
      onFailure = { error -> completeRequest { onError(error) } },
    )
  }

  /**
   * Does not touch activeRequestId, so it neither waits for nor blocks a pending sign-in. Both
   * callbacks run on the main thread.
   */
  fun signOut(
    context: Context,
    onComplete: () -> Unit,
    onError: (CodedException) -> Unit,
  ) {
    val credentialManager = CredentialManager.create(context.applicationContext)
    val request = ClearCredentialStateRequest()

    // A fresh CancellationSignal that is never cancelled, so this call cannot be aborted from
    // here.
    credentialManager.clearCredentialStateAsync(
      request,
      CancellationSignal(),
      ContextCompat.getMainExecutor(context),
      object : CredentialManagerCallback<Void?, ClearCredentialException> {
        override fun onResult(result: Void?) {
          Log.d(TAG, "[signOut] credential state cleared")
          onComplete()
        }

        override fun onError(error: ClearCredentialException) {
          Log.e(TAG, "[signOut] failed", error)
          onError(
            CodedException(
              "GOOGLE_SDK_ERROR",
              error.message ?: "Google sign out failed",
              error,
            ),
          )
        }
      },
    )
  }

  private fun buildSignInWithGoogleRequest(webClientId: String, nonce: String): GetCredentialRequest {
    val signInWithGoogleOption = GetSignInWithGoogleOption.Builder(webClientId)
      .setNonce(nonce)
      .build()

    return buildCredentialRequest(signInWithGoogleOption)
  }

  private fun requestWithGoogleIdOption(
    credentialManager: CredentialManager,
    activity: Activity,
    webClientId: String,
    nonce: String,
    onSuccess: (String) -> Unit,
    onError: (CodedException) -> Unit,
  ) {
    Log.d(TAG, "[requestWithGoogleIdOption] showing account picker")

    // All device accounts are offered, not only previously authorized ones. Auto-select is off, so
    // the user always picks an account.
    val googleIdOption = GetGoogleIdOption.Builder()
      .setFilterByAuthorizedAccounts(false)
      .setServerClientId(webClientId)
      .setAutoSelectEnabled(false)
      .setNonce(nonce)
      .build()

    // Errors here are mapped directly and never retried. A second NoCredentialException becomes
    // GOOGLE_SDK_ERROR "No Google credentials available".
    getCredentialAsync(
      credentialManager = credentialManager,
      activity = activity,
      request = buildCredentialRequest(googleIdOption),
      onSuccess = onSuccess,
      onCredentialError = { error -> onError(mapCredentialException(error)) },
      onFailure = onError,
    )
  }

  /**
   * Passing false means the request does not fail fast when no credential is immediately
   * available, so the UI may still be shown.
   */
  private fun buildCredentialRequest(credentialOption: CredentialOption): GetCredentialRequest {
    return GetCredentialRequest.Builder()
      .addCredentialOption(credentialOption)
      .setPreferImmediatelyAvailableCredentials(false)
      .build()
  }

  private fun getCredentialAsync(
    credentialManager: CredentialManager,
    activity: Activity,
    request: GetCredentialRequest,
    onSuccess: (String) -> Unit,
    onCredentialError: (GetCredentialException) -> Unit,
    onFailure: (CodedException) -> Unit,
  ) {
    // Checked again because the fallback attempt starts only after the first one returns, and the
    // activity may have finished by then.
    if (activity.isFinishing || activity.isDestroyed) {
      onFailure(
        CodedException("ERR_NO_ACTIVITY", "Activity is not available for Google authorization", null),
      )
      return
    }

    credentialManager.getCredentialAsync(
      activity,
      request,
      CancellationSignal(),
      ContextCompat.getMainExecutor(activity),
      object : CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {
        override fun onResult(result: GetCredentialResponse) {
          // onSuccess sits inside the try, so an exception thrown by the caller's success callback
          // is also caught and reported through onFailure. CodedException is caught first so the
          // empty-token error from parseIdToken keeps its own message.
          try {
            onSuccess(parseIdToken(result.credential.data))
          } catch (error: CodedException) {
            onFailure(error)
          } catch (error: GoogleIdTokenParsingException) {
            Log.e(TAG, "[getCredentialAsync] failed to parse credential", error)
            onFailure(
              CodedException(
                "GOOGLE_SDK_ERROR",
                "Failed to parse Google ID token credential",
                error,
              ),
            )
          } catch (error: Exception) {
            Log.e(TAG, "[getCredentialAsync] unexpected parse error", error)
            onFailure(
              CodedException(
                "GOOGLE_SDK_ERROR",
                error.message ?: "Failed to parse credential",
                error,
              ),
            )
          }
        }

        override fun onError(error: GetCredentialException) {
          Log.e(TAG, "[getCredentialAsync] error type=${error.type}, message=${error.message}", error)
          // The raw exception is passed on, leaving the caller to choose between falling back and
          // mapping it.
          onCredentialError(error)
        }
      },
    )
  }

  @Throws(CodedException::class)
  private fun parseIdToken(credentialData: Bundle): String {
    // Throws GoogleIdTokenParsingException when the bundle does not hold a Google ID token
    // credential; getCredentialAsync catches it.
    val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credentialData)
    Log.d(TAG, "[parseIdToken] Google ID token parsed successfully")
    val idToken = googleIdTokenCredential.idToken
    // A null token and an empty token are both rejected.
    if (idToken.isNullOrEmpty()) {
      throw CodedException("GOOGLE_SDK_ERROR", "Google Sign-In returned empty idToken", null)
    }
    return idToken
  }

  private fun mapCredentialException(error: GetCredentialException): CodedException {
    // Order matters: the console check runs first. A cancellation whose message contains "28444"
    // is reported as GOOGLE_CONSOLE_NOT_CONFIGURED, not as a cancellation.
    return when {
      isConsoleConfigurationError(error) ->
        CodedException(
          "GOOGLE_CONSOLE_NOT_CONFIGURED",
          buildConsoleConfigurationMessage(error),
          error,
        )

      error is GetCredentialCancellationException -> {
        // A null message becomes "", which matches neither substring and yields GOOGLE_SDK_ERROR.
        val message = error.message?.lowercase().orEmpty()
        val isUserCancel = message.contains("cancel")
        val isSetupFailure = message.contains("activity is cancelled")
        // For example, "User cancelled the selector" contains "cancel" but not "activity is
        // cancelled", so it maps to GOOGLE_USER_CANCELED. "Activity is cancelled by the user"
        // contains both, so it maps to the SDK error with setup hints.
        if (isUserCancel && !isSetupFailure) {
          CodedException("GOOGLE_USER_CANCELED", "User canceled Google authorization", error)
        } else {
          CodedException(
            "GOOGLE_SDK_ERROR",
            "Google authorization did not complete (${error.message}). Please verify Web Client ID, Android OAuth client SHA-1 fingerprint, and package name com.example.android.app in Google Cloud Console.",
            error,
          )
        }
      }

      // In signIn, the first attempt's NoCredentialException triggers the fallback instead, so
      // this branch is reached from the fallback attempt.
      error is NoCredentialException ->
        CodedException(
          "GOOGLE_SDK_ERROR",
          "No Google credentials available (${error.message})",
          error,
        )

      else ->
        CodedException(
          "GOOGLE_SDK_ERROR",
          "Credential Manager error: ${error.type} ${error.message}",
          error,
        )
    }
  }

  private fun isConsoleConfigurationError(error: GetCredentialException): Boolean {
    // The early return on a null message comes before the type test. A
    // GetCredentialCustomException without a message is therefore not treated as a console error.
    val message = error.message?.lowercase() ?: return false
    return error is GetCredentialCustomException
      || message.contains("28444")
      || message.contains("developer console is not set up correctly")
      || message.contains("developer console is not set up")
  }

  /**
   * Called only after isConsoleConfigurationError returned true, which requires a non-null
   * message, so the embedded message is never null.
   */
  private fun buildConsoleConfigurationMessage(error: GetCredentialException): String {
    return buildString {
      append("Google Cloud Console OAuth is not configured correctly (")
      append(error.message)
      append("). ")
      append("Create an Android OAuth 2.0 client in the SAME project as your Web Client ID with: ")
      append("package name=com.example.android.app, ")
      append("SHA-1=YOUR_SHA1_FINGERPRINT ")
      append("(run ./gradlew :app:signingReport to verify). ")
      append("Use the Web Client ID (not Android Client ID) in app.config.ts googleWebClientId.")
    }
  }
}
