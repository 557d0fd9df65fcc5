package app.scroll.keyboard

/**
 * Implementation of the `KeyboardScrollAdjuster` interface that does not scroll for a positive
 * delta while the finger's location is below the keyboard position plus the offset.
 */
class KeyboardScrollClamp : KeyboardScrollAdjuster {
    /**
     * See [KeyboardScrollAdjuster.computeScrollDelta]
     */
    override fun computeScrollDelta(
        dy: Int,
        absoluteFingerPosition: Int,
        keyboardPosition: Int,
        offset: Int
    ): Int {
        // Screen y grows downward, so a larger finger position lies below keyboard top plus
        // offset; negative dy always passes through.
        return if (absoluteFingerPosition > keyboardPosition + offset && dy > 0) {
            0
        } else {
            dy
        }
    }
}
