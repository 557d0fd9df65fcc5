/*
 * Opens documents through a launcher from createOpenMultipleDocumentsLauncher, passing an array of
 * strings as input and getting back a List<Uri> by suspension or by callback. Each call creates
 * its own launcher. The Fragment forms use the registry of the activity they are attached to.
 */
package app.contract.ktx

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import activity.contracts.ContractLaunchers
import com.madroid.activity.launcher.ktx.awaitResult

/**
 * input is forwarded unchanged as the Array<String> launcher input, and nothing here checks it for
 * emptiness.
 */
suspend fun ComponentActivity.awaitMultiContent(
    input: Array<String>,
    options: ActivityOptionsCompat? = null
) = ContractLaunchers.createOpenMultipleDocumentsLauncher(activityResultRegistry)
    .awaitResult(input, options)

suspend fun Fragment.awaitMultiContentFromFragment(
    input: Array<String>,
    options: ActivityOptionsCompat? = null
) = ContractLaunchers.createOpenMultipleDocumentsLauncher(requireActivity().activityResultRegistry)
    .awaitResult(input, options)

fun ComponentActivity.launchMultiContent(
    input: Array<String>,
    options: ActivityOptionsCompat? = null,
    result: ActivityResultCallback<List<@JvmSuppressWildcards Uri>>
) = ContractLaunchers.createOpenMultipleDocumentsLauncher(activityResultRegistry)
    .launch(input, options, result)

/**
 * requireActivity() throws IllegalStateException if the fragment is detached, so call this only
 * between attach and detach.
 */
fun Fragment.launchMultiContentFromFragment(
    input: Array<String>,
    options: ActivityOptionsCompat? = null,
    result: ActivityResultCallback<List<@JvmSuppressWildcards Uri>>
) = ContractLaunchers.createOpenMultipleDocumentsLauncher(requireActivity().activityResultRegistry)
    .launch(input, options, result)
