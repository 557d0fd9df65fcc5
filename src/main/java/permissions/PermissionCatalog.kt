package permissions

import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission

/**
 * The permissions the Expo modules ask for, by their JS names.
 */
object PermissionCatalog {
  @JvmStatic fun camera(): IPermission = PermissionLists.getCameraPermission()

  /** Android 13 and later: the photo library is read through READ_MEDIA_IMAGES. */
  @JvmStatic fun mediaLibrary(): IPermission = PermissionLists.getReadMediaImagesPermission()

  @JvmStatic fun legacyMediaLibrary(): IPermission = PermissionLists.getReadExternalStoragePermission()

  @JvmStatic fun recordAudio(): IPermission = PermissionLists.getRecordAudioPermission()
}
