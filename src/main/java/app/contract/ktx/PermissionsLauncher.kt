/*
 * Requests several permissions at once via createRequestMultiplePermissionsLauncher, taking the
 * names as an Array<String> and yielding a Map<String, Boolean> keyed by permission name. Suspend
 * forms return awaitResult's value, and callback forms pass the map to result. Fragment variants
 * resolve the registry through requireActivity() at call time.
 */
package app.contract.ktx

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import activity.contracts.ContractLaunchers
import com.madroid.activity.launcher.ktx.awaitResult

/**
 * permissions goes in unchanged as the launcher input, and duplicates or an empty array are not
 * filtered here.
 */
suspend fun ComponentActivity.awaitPermissions(
    permissions: Array<String>,
    options: ActivityOptionsCompat? = null
) = ContractLaunchers.createRequestMultiplePermissionsLauncher(activityResultRegistry)
    .awaitResult(permissions, options)

suspend fun Fragment.awaitPermissionsFromFragment(
    permissions: Array<String>,
    options: ActivityOptionsCompat? = null
) = ContractLaunchers.createRequestMultiplePermissionsLauncher(requireActivity().activityResultRegistry)
    .awaitResult(permissions, options)

fun ComponentActivity.launchPermissions(
    permissions: Array<String>,
    options: ActivityOptionsCompat? = null,
    result: ActivityResultCallback<Map<String, Boolean>>
) = ContractLaunchers.createRequestMultiplePermissionsLauncher(activityResultRegistry)
    .launch(permissions, options, result)

/**
 * Throws IllegalStateException from requireActivity() if the fragment has no host activity, either
 * not yet or not any more.
 */
fun Fragment.launchPermissionsFromFragment(
    permissions: Array<String>,
    options: ActivityOptionsCompat? = null,
    result: ActivityResultCallback<Map<String, Boolean>>
) = ContractLaunchers.createRequestMultiplePermissionsLauncher(requireActivity().activityResultRegistry)
    .launch(permissions, options, result)
