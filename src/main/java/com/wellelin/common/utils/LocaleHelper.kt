package com.wellelin.common.utils

import java.util.Locale

/** Locale names and codes as the app and its servers use them. */
object LocaleHelper {
    enum class DisplayFormat {
        /** BCP 47 tag, e.g. "zh-Hans-CN" */
        STANDARD,
        /** language_COUNTRY, e.g. "zh_CN" */
        UNDERSCORE,
        /** language only, e.g. "zh" */
        LANGUAGE
    }

    fun formatLocale(locale: Locale, format: DisplayFormat): String = when (format) {
        DisplayFormat.STANDARD -> locale.toLanguageTag()
        DisplayFormat.UNDERSCORE ->
            if (locale.country.isEmpty()) getMainLanguageCode(locale.language)
            else getMainLanguageCode(locale.language) + "_" + locale.country
        DisplayFormat.LANGUAGE -> getMainLanguageCode(locale.language)
    }

    /** The international code for a language; Android's old codes (in, iw, ji) are mapped. */
    fun getMainLanguageCode(language: String): String = when (val code = language.lowercase(Locale.ROOT)) {
        "in" -> "id"
        "iw" -> "he"
        "ji" -> "yi"
        else -> code
    }
}
