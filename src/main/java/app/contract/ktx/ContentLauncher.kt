package app.contract.ktx

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import activity.contracts.ContractLaunchers
import com.madroid.activity.launcher.ktx.awaitResult

/**
 * This launcher takes no input, so null is always passed and only the launch options vary.
 */
suspend fun ComponentActivity.awaitContent(
    options: ActivityOptionsCompat? = null
) = ContractLaunchers.createGetUriLauncher(activityResultRegistry)
    .awaitResult(null, options)

/**
 * Results go through the activity's registry, not the fragment's, and requireActivity() throws if
 * the fragment is detached.
 */
suspend fun Fragment.awaitContentFromFragment(
    options: ActivityOptionsCompat? = null
) = ContractLaunchers.createGetUriLauncher(requireActivity().activityResultRegistry)
    .awaitResult(null, options)

fun ComponentActivity.launchContent(
    options: ActivityOptionsCompat? = null,
    result: ActivityResultCallback<Uri?>
) = ContractLaunchers.createGetUriLauncher(activityResultRegistry)
    .launch(null, options, result)

fun Fragment.launchContentFromFragment(
    options: ActivityOptionsCompat? = null,
    result: ActivityResultCallback<Uri?>
) = ContractLaunchers.createGetUriLauncher(requireActivity().activityResultRegistry)
    .launch(null, options, result)
