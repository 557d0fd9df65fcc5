/*
 * Stopwatch that records its creation time and, on the first tick only, the end mark and the
 * elapsed time, which it reports in milliseconds, nanoseconds or seconds. Elapsed values read zero
 * until tick is called.
 */
package app.timing

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration


class TimeMark {
    val createdAt: Duration = System.nanoTime().toDuration(DurationUnit.NANOSECONDS)
    var lastMark: Duration = Duration.ZERO
        private set
    private var elapsed: Duration = Duration.ZERO

    val elapsedMillis: Double get() = elapsed.toDouble(DurationUnit.MILLISECONDS)
    val elapsedNanos: Double get() = elapsed.toDouble(DurationUnit.NANOSECONDS)
    val elapsedSeconds: Double get() = elapsed.toDouble(DurationUnit.SECONDS)

    // Only the first call records the end mark and the elapsed time
    fun tick() {
        if (lastMark == Duration.ZERO) {
            lastMark = System.nanoTime().toDuration(DurationUnit.NANOSECONDS)
            elapsed = lastMark - createdAt
        }
    }

    companion object {
        /**
         * Divides nanoseconds into milliseconds; for example, 2,500,000 ns / 1E06 = 2.5 ms.
         */
        const val NANOS_PER_MILLI = 1E06

        fun create(): TimeMark {
            return TimeMark()
        }
    }
}
