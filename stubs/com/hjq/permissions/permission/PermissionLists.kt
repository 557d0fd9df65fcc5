// Stand-in for XXPermissions (not served on Maven Central): only the members this app calls.
package com.hjq.permissions.permission

import android.Manifest
import com.hjq.permissions.permission.base.IPermission

/** Factories for the permissions the app asks for. */
object PermissionLists {
    /**
     * A permission here is only its name, which gives its equality, hash and text, without the
     * Android-version handling of the real library's permission types.
     */
    private class Named(private val name: String) : IPermission {
        override fun getPermissionName() = name
        override fun equals(other: Any?) = other is IPermission && other.getPermissionName() == name
        override fun hashCode() = name.hashCode()
        override fun toString() = name
    }

    @JvmStatic fun getPermission(name: String): IPermission = Named(name)
    @JvmStatic fun getCameraPermission() = getPermission(Manifest.permission.CAMERA)
    @JvmStatic fun getRecordAudioPermission() = getPermission(Manifest.permission.RECORD_AUDIO)
    @JvmStatic fun getReadMediaImagesPermission() = getPermission("android.permission.READ_MEDIA_IMAGES")
    @JvmStatic fun getReadMediaVideoPermission() = getPermission("android.permission.READ_MEDIA_VIDEO")
    @JvmStatic fun getReadMediaAudioPermission() = getPermission("android.permission.READ_MEDIA_AUDIO")
    @JvmStatic fun getReadMediaVisualUserSelectedPermission() =
        getPermission("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")
    @JvmStatic fun getReadExternalStoragePermission() = getPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    @JvmStatic fun getWriteExternalStoragePermission() = getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    @JvmStatic fun getManageExternalStoragePermission() = getPermission("android.permission.MANAGE_EXTERNAL_STORAGE")
}
