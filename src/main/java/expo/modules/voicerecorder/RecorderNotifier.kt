package expo.modules.voicerecorder

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Hands the recorder's input level (0-100) to the waveform views; reset() tells them the input
 * stopped.
 */
object RecorderNotifier {
  private val listeners = CopyOnWriteArraySet<(Int?) -> Unit>()

  fun addListener(listener: (Int?) -> Unit) {
    listeners += listener
  }

  fun removeListener(listener: (Int?) -> Unit) {
    listeners -= listener
  }

  fun updateLevel(level: Int) = listeners.forEach { it(level.coerceIn(0, 100)) }

  fun reset() = listeners.forEach { it(null) }
}
