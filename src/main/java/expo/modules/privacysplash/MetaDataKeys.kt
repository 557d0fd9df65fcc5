/*
 * Holds the keys of AndroidManifest meta-data entries as constants. Each value equals its
 * constant's name and must match the manifest's android:name exactly.
 */
package expo.modules.privacysplash

/**
 * AndroidManifest <meta-data> 键名。
 */
object MetaDataKeys {
    const val UMENG_APP_KEY = "UMENG_APP_KEY"
    const val UMENG_CHANNEL = "UMENG_CHANNEL"
    const val BUGLY_APP_ID = "BUGLY_APP_ID"
    const val UPGRADE_DOMAIN = "UPGRADE_DOMAIN"
    const val UPGRADE_PATH = "UPGRADE_PATH"
    const val UPGRADE_APP_NAME = "UPGRADE_APP_NAME"
    const val FIR_APP_ID = "FIR_APP_ID"
    const val FIR_API_TOKEN = "FIR_API_TOKEN"
    const val FIR_VERSION_UPDATE_ENABLED = "FIR_VERSION_UPDATE_ENABLED"
}
