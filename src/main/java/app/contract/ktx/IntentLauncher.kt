/*
 * Starts a caller-supplied Intent through a launcher from createStartActivityLauncher and yields
 * an ActivityResult, either as the value of a suspend call or through an ActivityResultCallback.
 * Every call asks the factory for a new launcher. The Fragment variants look up the registry
 * through requireActivity() at call time.
 */
package app.contract.ktx

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import activity.contracts.ContractLaunchers
import com.madroid.activity.launcher.ktx.awaitResult

/**
 * The intent is forwarded unchanged as the launcher input, together with the optional options.
 */
suspend fun ComponentActivity.awaitIntent(
    intent: Intent,
    options: ActivityOptionsCompat? = null
) = ContractLaunchers.createStartActivityLauncher(activityResultRegistry)
    .awaitResult(intent, options)

/**
 * Must run while the fragment is attached, since requireActivity() throws IllegalStateException
 * otherwise.
 */
suspend fun Fragment.awaitIntentFromFragment(
    intent: Intent,
    options: ActivityOptionsCompat? = null
) = ContractLaunchers.createStartActivityLauncher(requireActivity().activityResultRegistry)
    .awaitResult(intent, options)

/**
 * The callback receives the ActivityResult, and the function's own return value is whatever launch
 * returns.
 */
fun ComponentActivity.launchIntent(
    intent: Intent,
    options: ActivityOptionsCompat? = null,
    result: ActivityResultCallback<ActivityResult>
) = ContractLaunchers.createStartActivityLauncher(activityResultRegistry)
    .launch(intent, options, result)

fun Fragment.launchIntentFromFragment(
    intent: Intent,
    options: ActivityOptionsCompat? = null,
    result: ActivityResultCallback<ActivityResult>
) = ContractLaunchers.createStartActivityLauncher(requireActivity().activityResultRegistry)
    .launch(intent, options, result)
