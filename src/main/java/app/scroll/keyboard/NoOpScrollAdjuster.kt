package app.scroll.keyboard

/**
 * Implementation of the `KeyboardScrollAdjuster` interface, in which does not have any
 * adjustment to the final delta.
 */
class NoOpScrollAdjuster : KeyboardScrollAdjuster {
    /**
     * See [KeyboardScrollAdjuster.computeScrollDelta]
     */
    override fun computeScrollDelta(
        dy: Int,
        absoluteFingerPosition: Int,
        keyboardPosition: Int,
        offset: Int
    ): Int {
        // NoOp (Do not implement scroll clamping logic)
        return dy
    }
}
