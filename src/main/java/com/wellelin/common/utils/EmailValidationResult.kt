/*
 * Outcomes of an email check: success, or which kind of failure.
 */
package com.wellelin.common.utils

enum class EmailValidationResult {
    VALID,
    EMPTY,
    NO_AT_SYMBOL,
    INVALID_FORMAT
}
