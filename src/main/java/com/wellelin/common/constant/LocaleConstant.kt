/*
 * Maps a language code to a full locale tag such as zh_CN, and one shared instance is returned by
 * getInstance. getLocaleOrDefault first folds aliases through normalizeLanguage, then looks the
 * result up in localeMap.
 */
package com.wellelin.common.constant

class LocaleConstant {
    var currentLanguage: String = ""

    val localePairs =
        listOf(
            "in" to "id",
        )

    private val localeMap =
        mapOf(
            "fil" to "fil_PH",
            "fr" to "fr_FR",
            "id" to "id_ID",
            "ja" to "ja_JP",
            "ms" to "ms_MY",
            "th" to "th_TH",
            "vi" to "vi_VN",
            "zh" to "zh_CN",
            "en" to "en_US",
            "kk" to "kk_KZ",
            "ru" to "ru_RU",
        )

    private fun normalizeLanguage(language: String): String =
        when (language) {
            "in" -> "id"
            "id" -> "id"
            "fil", "phi" -> "fil"
            else -> language
        }

    /**
     * Example: "in" becomes "id" and gives "id_ID", and "phi" gives "fil_PH". "de" is not in the
     * map, and neither is "ZH" because the lookup is case-sensitive, so both return default.
     */
    fun getLocaleOrDefault(iso: String, default: String): String =
        localeMap[normalizeLanguage(iso)]?.takeIf { it.isNotEmpty() }
            ?: default

    companion object {
        private val instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LocaleConstant()
        }

        fun getInstance(): LocaleConstant {
            return instance.value
        }
    }
}
