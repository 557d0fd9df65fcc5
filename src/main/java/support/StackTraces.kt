/*
 * Holds one shared empty stack-trace array for exceptions that skip frame capture.
 */
package support

internal val EmptyStackTrace: Array<StackTraceElement> = emptyArray()
