/*
 * String extension checks for form input: most are minimum-length tests, plus email checks against
 * one shared regex and a phone rule that depends on the country code.
 */
package com.wellelin.common.utils

import android.text.TextUtils
import java.util.Locale

private val emailRegex = Regex(
    "[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+"
)

fun String.isPhoneNumberLength(): Boolean = length >= 11

fun String.isValidNameLength(): Boolean = length >= 2

fun String.isValidEmail(): Boolean {
    return this.matches(emailRegex)
}

fun String.isValidUsernameLength(): Boolean {
    return this.length >= 2
}

fun String.isValidPasswordLength(): Boolean {
    return this.length >= 8
}

fun String.isValidCodeLength(): Boolean {
    return this.length >= 6
}

/**
 * Null or "cn" in any case needs at least 11 characters; every other code needs 6.
 */
fun String.isValidPhoneNumber(countryISO: String? = "cn"): Boolean {
    return when (countryISO?.lowercase(Locale.ROOT)) {
        "cn", null -> this.isPhoneNumberLength()
        else -> this.length >= 6
    }
}

fun String.isValidPassword(): Boolean {
    return StringCheckUtil.isAlphanumeric(this) && this.length >= 6
}

/**
 * Empty input and a missing "@" are reported separately before the regex decides between VALID and
 * INVALID_FORMAT.
 */
fun String.checkEmailFormat(): EmailValidationResult {
    if (this.isEmpty()) return EmailValidationResult.EMPTY
    if (!this.contains("@")) return EmailValidationResult.NO_AT_SYMBOL
    return if (emailRegex.matches(this)) EmailValidationResult.VALID else EmailValidationResult.INVALID_FORMAT
}

fun String.isNumericCode(): Boolean {
    return TextUtils.isDigitsOnly(this) && this.length >= 6
}
