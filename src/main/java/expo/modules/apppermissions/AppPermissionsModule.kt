/*
 * Exposes an Expo module whose async request function maps a permission name to a catalog entry,
 * picks dialog text and icon resources, and resolves the JavaScript promise with the value
 * requestPermissionsArray passes to its callback. A missing current activity or an unknown name
 * resolves false at once. String lookup and the request call run on the UI thread.
 */
package expo.modules.apppermissions

import android.os.Build
import com.wellelin.common.R
import com.wellelin.common.utils.requestPermissionsArray
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import expo.modules.kotlin.modules.ModuleDefinitionData
import permissions.PermissionCatalog

class AppPermissionsModule : Module() {
  override fun definition() : ModuleDefinitionData =
    ModuleDefinition {
      Name("AppPermissions")
      AsyncFunction("request") { permission: String, promise: Promise ->
        val activity = appContext.currentActivity ?: return@AsyncFunction promise.resolve(false)
        
        // From Android 13 (TIRAMISU) onward mediaLibrary() is used, with legacyMediaLibrary()
        // below that; any name other than camera or mediaLibrary returns here, so the camera check
        // below only ever falls back to mediaLibrary.
        val granter = 
          when (permission) {
            "camera" -> PermissionCatalog.camera()
            "mediaLibrary" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) PermissionCatalog.mediaLibrary() else PermissionCatalog.legacyMediaLibrary()
            else -> return@AsyncFunction promise.resolve(false)
          }

        // (title, description, icon) resources for the permission dialog
        val dialogResources = 
          if (permission == "camera") Triple(R.string.base_permission_camera_description_titile, R.string.base_permission_camera_description, R.drawable.common_ic_permission_camera)
          else  Triple(R.string.base_permission_storage_description_titile, R.string.base_permission_storage_description, R.drawable.common_ic_permission_folder)

        activity.runOnUiThread(
          Runnable {
              
              // The title resource is a format string filled with the app name.
              val titleStr: String = activity.getString(dialogResources.first, activity.getString(R.string.app_name))

              var descriptionStr = activity.getString(
                dialogResources.second, activity.getString(if (permission == "camera")
                R.string.base_camera_description else R.string.base_storage_description)
              )
              // The promise resolves with whatever value the callback receives.
              requestPermissionsArray(activity, dialogResources.third,
              titleStr, descriptionStr,
              arrayOf(granter),
              {promise.resolve(it)})
          }
        )
      }
    }

}
