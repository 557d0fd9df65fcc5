/*
 * Each function builds a new launcher with ContractLaunchers.createPickContactLauncher and starts
 * it with a null input and the optional ActivityOptionsCompat. The suspend forms return whatever
 * awaitResult gives back. The callback forms pass a Uri? to result. The Fragment forms register
 * against the host activity's activityResultRegistry rather than one of the fragment's own.
 */
package app.contract.ktx

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import activity.contracts.ContractLaunchers
import com.madroid.activity.launcher.ktx.awaitResult

suspend fun ComponentActivity.awaitContact(
    options: ActivityOptionsCompat? = null
) = ContractLaunchers.createPickContactLauncher(activityResultRegistry)
    .awaitResult(null, options)

/**
 * requireActivity() throws IllegalStateException when the fragment has no host activity, so call
 * this only while the fragment is attached.
 */
suspend fun Fragment.awaitContactFromFragment(
    options: ActivityOptionsCompat? = null
) = ContractLaunchers.createPickContactLauncher(requireActivity().activityResultRegistry)
    .awaitResult(null, options)

/**
 * A fresh launcher is created on each call, and the function returns whatever launch returns.
 */
fun ComponentActivity.launchContact(
    options: ActivityOptionsCompat? = null,
    result: ActivityResultCallback<Uri?>
) = ContractLaunchers.createPickContactLauncher(activityResultRegistry)
    .launch(null, options, result)

fun Fragment.launchContactFromFragment(
    options: ActivityOptionsCompat? = null,
    result: ActivityResultCallback<Uri?>
) = ContractLaunchers.createPickContactLauncher(requireActivity().activityResultRegistry)
    .launch(null, options, result)
