// Stand-in for XXPermissions (not served on Maven Central): only the members this app calls.
package com.hjq.permissions

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission

/** Result of one request: the granted and the denied permissions. */
fun interface OnPermissionCallback {
    fun onResult(grantedList: List<IPermission>, deniedList: List<IPermission>)
}

/**
 * Checks the permissions and asks the system for the missing ones through the activity's result
 * registry. A context that is no activity cannot ask: its missing permissions come back denied.
 */
class XXPermissions private constructor(private val context: Context) {
    private val permissions = ArrayList<IPermission>()

    fun permission(name: String) = apply { permissions += PermissionLists.getPermission(name) }
    fun permission(permission: IPermission) = apply { permissions += permission }
    fun permissions(list: List<IPermission>) = apply { permissions += list }
    /** Skips the manifest check of the real library (there is none here). */
    fun unchecked() = this

    fun request(callback: OnPermissionCallback) {
        val granted = permissions.filter { isGranted(context, it) }
        val missing = permissions - granted.toSet()
        val activity = context as? ComponentActivity
        if (missing.isEmpty() || activity == null) {
            callback.onResult(granted, missing)
            return
        }
        val key = "XXPermissions#" + System.nanoTime()
        var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            key, ActivityResultContracts.RequestMultiplePermissions()
        ) {
            launcher?.unregister()
            val nowGranted = permissions.filter { p -> isGranted(context, p) }
            callback.onResult(nowGranted, permissions - nowGranted.toSet())
        }
        launcher.launch(missing.map { it.getPermissionName() }.toTypedArray())
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = XXPermissions(context)

        @JvmStatic
        fun isGranted(context: Context, permission: IPermission): Boolean {
            val name = permission.getPermissionName()
            if (name == "android.permission.REQUEST_INSTALL_PACKAGES" && Build.VERSION.SDK_INT >= 26) {
                return context.packageManager.canRequestPackageInstalls()
            }
            return ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED
        }
    }
}
