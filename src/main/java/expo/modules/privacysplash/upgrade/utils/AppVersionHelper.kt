package expo.modules.privacysplash.upgrade.utils

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

/** Reads this app's own version from the package manager; a failed lookup gives 0 and "". */
object AppVersionHelper {
    fun getVersionCode(context: Context): Long = runCatching {
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
    }.getOrDefault(0L)

    fun getVersionName(context: Context): String = runCatching {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }.getOrNull().orEmpty()
}
