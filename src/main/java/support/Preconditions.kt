/*
 * Provides inline check and require helpers that throw IllegalStateException or
 * IllegalArgumentException when a condition fails. The throw itself sits in separate non-inline
 * functions, so only a test and a call are copied into each caller. The lazy variants build their
 * message only on failure, and the NotNull variants hand the value back as non-null.
 */
package support

internal inline fun check(value: Boolean) {
    if (!value) {
        throwIllegalState("Check failed.")
    }
}

internal inline fun checkLazy(value: Boolean, lazyMessage: () -> String) {
    if (!value) {
        throwIllegalState(lazyMessage())
    }
}

internal inline fun <T : Any> checkNotNull(value: T?): T {
    if (value == null) {
        throwIllegalStateForNull("Required value was null.")
    }
    // Reaching this line means value is not null, because throwIllegalStateForNull returns
    // Nothing, and that lets the smart cast to T compile.
    return value
}

internal inline fun <T : Any> checkNotNullLazy(value: T?, lazyMessage: () -> String): T {
    if (value == null) {
        throwIllegalStateForNull(lazyMessage())
    }
    return value
}

internal inline fun require(value: Boolean, lazyMessage: () -> String) {
    if (!value) {
        throwIllegalArgument(lazyMessage())
    }
}

/**
 * Same pattern as checkNotNullLazy, but a null value throws IllegalArgumentException instead.
 */
internal inline fun <T : Any> requireNotNull(value: T?, lazyMessage: () -> String): T {
    if (value == null) {
        throwIllegalArgumentForNull(lazyMessage())
    }
    return value
}

internal fun throwIllegalArgument(message: String) {
    throw IllegalArgumentException(message)
}

// Returns Nothing so that callers are smart-cast after a null check.
internal fun throwIllegalArgumentForNull(message: String): Nothing {
    throw IllegalArgumentException(message)
}

internal fun throwIllegalState(message: String) {
    throw IllegalStateException(message)
}

// Returns Nothing so that callers are smart-cast after a null check.
internal fun throwIllegalStateForNull(message: String): Nothing {
    throw IllegalStateException(message)
}

internal fun throwIndexOutOfBounds(message: String) {
    throw IndexOutOfBoundsException(message)
}

internal fun throwUnsupported(message: String) {
    throw UnsupportedOperationException(message)
}
