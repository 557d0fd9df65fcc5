/*
 * Keeps a process-wide list of callbacks and runs each one, in the order it was added, whenever
 * notifyObservers is called.
 */
package expo.modules.localization

object LocalizationNotifier {
  private val observers = mutableListOf<() -> Unit>()

  fun addObserver(observer: () -> Unit) {
    observers.add(observer)
  }

  fun removeObserver(observer: () -> Unit) {
    observers.remove(observer)
  }

  fun notifyObservers() {
    observers.forEach { observer ->
      observer()
    }
  }
}
