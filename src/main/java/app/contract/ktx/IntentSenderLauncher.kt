/*
 * Sends an IntentSenderRequest in four ways: suspend and callback forms, each for
 * ComponentActivity and for Fragment. Each one builds a launcher via
 * createStartIntentSenderLauncher and hands the request in as the launcher input with the optional
 * ActivityOptionsCompat. The outcome is an ActivityResult.
 */
package app.contract.ktx

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.IntentSenderRequest
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import activity.contracts.ContractLaunchers
import com.madroid.activity.launcher.ktx.awaitResult

/**
 * Despite its name, output is the request being sent, not a result, and it goes straight in as the
 * launcher input.
 */
suspend fun ComponentActivity.awaitIntentSender(
    output: IntentSenderRequest,
    options: ActivityOptionsCompat? = null
) = ContractLaunchers.createStartIntentSenderLauncher(activityResultRegistry)
    .awaitResult(output, options)

/**
 * Registers with requireActivity().activityResultRegistry, so the fragment must be attached when
 * this is called or IllegalStateException is thrown.
 */
suspend fun Fragment.awaitIntentSenderFromFragment(
    output: IntentSenderRequest,
    options: ActivityOptionsCompat? = null
) = ContractLaunchers.createStartIntentSenderLauncher(requireActivity().activityResultRegistry)
    .awaitResult(output, options)

fun ComponentActivity.launchIntentSender(
    output: IntentSenderRequest,
    options: ActivityOptionsCompat? = null,
    result: ActivityResultCallback<ActivityResult>
) = ContractLaunchers.createStartIntentSenderLauncher(activityResultRegistry)
    .launch(output, options, result)

fun Fragment.launchIntentSenderFromFragment(
    output: IntentSenderRequest,
    options: ActivityOptionsCompat? = null,
    result: ActivityResultCallback<ActivityResult>
) = ContractLaunchers.createStartIntentSenderLauncher(requireActivity().activityResultRegistry)
    .launch(output, options, result)
