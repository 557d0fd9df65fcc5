/*
 * Pairs a locale string and a name with a Translations value.
 */
package com.wellelin.common.api.bean

data class Language(
    val locale: String,
    val name: String,
    val translations: Translations
)
