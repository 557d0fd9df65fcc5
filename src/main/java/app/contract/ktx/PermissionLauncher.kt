/*
 * Requests one permission by name through a launcher from createRequestPermissionLauncher and
 * reports a Boolean, either as the value of a suspend call or to an ActivityResultCallback. The
 * Activity variants use their own activityResultRegistry. The Fragment variants go through
 * requireActivity(), so they fail with IllegalStateException when detached.
 */
package app.contract.ktx

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import activity.contracts.ContractLaunchers
import com.madroid.activity.launcher.ktx.awaitResult

/**
 * The permission string is passed through unchanged, and the return type is whatever awaitResult
 * yields for this launcher.
 */
suspend fun ComponentActivity.awaitPermission(
    permission: String,
    options: ActivityOptionsCompat? = null
) = ContractLaunchers.createRequestPermissionLauncher(activityResultRegistry)
    .awaitResult(permission, options)

suspend fun Fragment.awaitPermissionFromFragment(
    permission: String,
    options: ActivityOptionsCompat? = null
) = ContractLaunchers.createRequestPermissionLauncher(requireActivity().activityResultRegistry)
    .awaitResult(permission, options)

/**
 * Each call asks the factory for a new launcher instead of reusing one, and the Boolean is
 * delivered to result.
 */
fun ComponentActivity.launchPermission(
    permission: String,
    options: ActivityOptionsCompat? = null,
    result: ActivityResultCallback<Boolean>
) = ContractLaunchers.createRequestPermissionLauncher(activityResultRegistry)
    .launch(permission, options, result)

fun Fragment.launchPermissionFromFragment(
    permission: String,
    options: ActivityOptionsCompat? = null,
    result: ActivityResultCallback<Boolean>
) = ContractLaunchers.createRequestPermissionLauncher(requireActivity().activityResultRegistry)
    .launch(permission, options, result)
