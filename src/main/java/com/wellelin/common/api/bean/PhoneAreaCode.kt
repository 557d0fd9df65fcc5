/*
 * Immutable record pairing a code and locale with a display name and its Translations.
 */
package com.wellelin.common.api.bean

data class PhoneAreaCode(
    val code: String,
    val locale: String,
    val name: String,
    val translations: Translations
)
