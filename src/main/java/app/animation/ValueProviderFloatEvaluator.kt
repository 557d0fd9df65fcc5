/*
 * Interpolates between bounds that caller-supplied providers compute from the animator's start and
 * end values. Each provider runs only while its cache is null, so the bounds are fixed at the
 * first evaluate call; setting cachedStart or cachedEnd back to null makes the next frame compute
 * them again.
 */
package app.animation

import android.animation.FloatEvaluator

class ValueProviderFloatEvaluator(
    val startValueProvider: (Number?) -> Float,
    val endValueProvider: (Number?) -> Float,
) : FloatEvaluator() {

    var cachedStart: Number? = null
    var cachedEnd: Number? = null

    override fun evaluate(fraction: Float, startValue: Number?, endValue: Number?): Float? {
        val computedStart = resolveStartValue(startValue)
        val computedEnd = resolveEndValue(endValue)
        if (computedStart == null || computedEnd == null) {
            return null
        }
        return super.evaluate(fraction, computedStart, computedEnd)
    }

    private fun resolveEndValue(endValue: Number?): Number? {
        if (cachedEnd == null) {
            cachedEnd = endValueProvider(endValue)
        }
        return cachedEnd
    }

    private fun resolveStartValue(startValue: Number?): Number? {
        if (cachedStart == null) {
            cachedStart = startValueProvider(startValue)
        }
        return cachedStart
    }
}
