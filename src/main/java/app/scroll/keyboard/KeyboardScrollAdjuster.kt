package app.scroll.keyboard

/**
 * Computes the scroll delta, with the ability to customize it using the position of the finger
 * in relation to a keyboard.
 *
 * See [KeyboardScrollClamp] for an example implementation clamped to do not scroll if the
 * finger is past the top of the keyboard.
 */
interface KeyboardScrollAdjuster {

    /**
     * @param dy Initial scroll delta.
     * @param absoluteFingerPosition The absolute location of the finger according to the device.
     * @param keyboardPosition The absolute location of the top of the keyboard from the device.
     * @param offset Offset added to the keyboard position.
     *
     * @return Final delta to scroll.
     */
    fun computeScrollDelta(
        dy: Int,
        absoluteFingerPosition: Int,
        keyboardPosition: Int,
        offset: Int
    ): Int
}
