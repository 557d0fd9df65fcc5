package com.wellelin.seakit.util.logging

/** How much LoggingInterceptor writes to the Android log; captures are stored either way. */
enum class Level {
    NONE,
    BASIC,
}
