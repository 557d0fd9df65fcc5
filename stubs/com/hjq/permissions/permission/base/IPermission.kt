// Stand-in for XXPermissions (not served on Maven Central): only the members this app calls.
package com.hjq.permissions.permission.base

/** One Android permission, known by its manifest name. */
interface IPermission {
    fun getPermissionName(): String
}
