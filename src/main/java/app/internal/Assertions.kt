/*
 * Throws AssertionError when the given condition is false; otherwise does nothing.
 */
package app.internal

internal object Assertions {
    fun assertTrue(condition: Boolean) {
        if (!condition) throw AssertionError("Assertion failed")
    }
}
