package permission

/** Manifest names of the special permissions requested by name. */
object Permission {
    const val REQUEST_INSTALL_PACKAGES = "android.permission.REQUEST_INSTALL_PACKAGES"
}
