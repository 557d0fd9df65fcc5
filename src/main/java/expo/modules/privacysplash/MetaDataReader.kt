/*
 * Reads application-level manifest meta-data and turns every failure into a default, false for
 * booleans and "" for strings, so callers never get an exception or null.
 */
package expo.modules.privacysplash

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

/**
 * 读取 AndroidManifest <meta-data> 配置。
 */
object MetaDataReader {

    private fun getMetaData(context: Context): Bundle? {
        return try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            applicationInfo.metaData
        } catch (e: Exception) {
            // Any lookup failure yields null, which both getters treat as the key being absent.
            null
        }
    }

    fun getBooleanMetaData(context: Context, key: String): Boolean {
        val metaData = getMetaData(context) ?: return false
        return try {
            // A value such as true may arrive as a Boolean or as a String. Strings go through
            // toBoolean, so only "true", in any letter case, gives true.
            when (val value = metaData.get(key)) {
                is Boolean -> value
                is String -> value.toBoolean()
                else -> false
            }
        } catch (e: Exception) {
            false
        }
    }

    fun getStringMetaData(context: Context, key: String): String {
        val metaData = getMetaData(context) ?: return ""
        return try {
            // getString returns null for a non-string value such as a number, so that value reads
            // as "".
            metaData.getString(key)?.trim().orEmpty()
        } catch (e: Exception) {
            ""
        }
    }
}
