/*
 * Builds the settings for an app upgrade check from manifest meta-data, the package version and
 * the device's first locale, then derives the request base URL and user agent from them. Blank
 * domain, path and app-name meta-data fall back to the companion defaults, while the FIR id, token
 * and flag are used as read.
 */
package upgrade.config

import android.content.Context
import expo.modules.privacysplash.MetaDataReader
import java.util.Locale

data class UpgradeConfig(
    val upgradeDomain: String,
    val upgradePath: String,
    val firAppId: String,
    val firApiToken: String,
    val firVersionUpdateEnabled: Boolean,
    val appName: String,
    val appVersionName: String,
    val language: String,
    val region: String,
    val script: String
) {
    companion object {
        private const val DEFAULT_UPGRADE_DOMAIN = "upgrade.example"
        private const val DEFAULT_UPGRADE_PATH = "/app-apis/v3/Android/versions/latest"
        private const val DEFAULT_APP_NAME = "Magic"

        fun fromContext(context: Context): UpgradeConfig {
            val applicationContext = context.applicationContext
            
            val locale = currentLocale(applicationContext)
            // Joins the non-blank parts, so zh-CN gives "zh_CN", English with no country gives
            // "en", and an empty locale gives "zh_CN".
            val language = listOf(locale.language, locale.country).filter { it.isNotBlank() }.joinToString("_").ifBlank { "zh_CN" }
            val region = locale.country.ifBlank { "CN" }
            val upgradeDomain = MetaDataReader.getStringMetaData(applicationContext, "UPGRADE_DOMAIN").ifBlank { DEFAULT_UPGRADE_DOMAIN }
            val upgradePath = MetaDataReader.getStringMetaData(applicationContext, "UPGRADE_PATH").ifBlank { DEFAULT_UPGRADE_PATH }
            val firAppId = MetaDataReader.getStringMetaData(applicationContext, "FIR_APP_ID")
            val firApiToken = MetaDataReader.getStringMetaData(applicationContext, "FIR_API_TOKEN")
            val firVersionUpdateEnabled = MetaDataReader.getBooleanMetaData(applicationContext, "FIR_VERSION_UPDATE_ENABLED")
            val appName = MetaDataReader.getStringMetaData(applicationContext, "UPGRADE_APP_NAME").ifBlank { DEFAULT_APP_NAME }
            val appVersion = readVersionName(applicationContext)
            val script = resolveScript(locale)
            return UpgradeConfig(
                upgradeDomain,
                upgradePath,
                firAppId,
                firApiToken,
                firVersionUpdateEnabled,
                appName,
                appVersion,
                language,
                region,
                script
            )
        }

        private fun readVersionName(context: Context): String {
            return try {
                val pm = context.packageManager
                val pkg = context.packageName
                val info = pm.getPackageInfo(pkg, 0)
                // A null or blank versionName, or any exception such as an unknown package, yields
                // "1.0.0".
                info.versionName?.trim().orEmpty().ifBlank { "1.0.0" }
            } catch (e: Exception) {
                "1.0.0"
            }
        }

        private fun currentLocale(context: Context): Locale {
            val conf = context.resources.configuration
            // Uses the first entry of the configuration's locale list, which is the user's top
            // preference.
            return conf.locales[0]
        }

        private fun resolveScript(locale: Locale): String {
            // The script is chosen by language alone and the country is ignored, so every "zh"
            // locale maps to Hans.
            return when (locale.language) {
                "zh" -> "Hans"
                "ja" -> "Jpan"
                "ko" -> "Kore"
                else -> "Latn"
            }
        }
    }

    val baseUrl: String
        get() = "https://${upgradeDomain.trim().removePrefix("https://").removePrefix("http://")}"

    /**
     * For example, appName "Magic", version "2.1.0" and language "en_US" give
     * "magic-Android-2.1.0; language-en;".
     */
    val userAgent: String
        get() = "${appName.lowercase(Locale.US)}-Android-$appVersionName; language-${normalizedLanguage};"

    /**
     * Keeps the text before the first underscore and falls back to "zh" when it is blank.
     */
    private val normalizedLanguage: String
        get() = language.substringBefore('_').ifBlank { "zh" }
}
