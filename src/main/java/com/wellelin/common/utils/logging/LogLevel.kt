package com.wellelin.common.utils.logging

/** How much HttpLogger prints: nothing, or the request/response lines, headers and bodies. */
enum class LogLevel {
    NONE,
    BASIC,
}
