package threading

import io.reactivex.rxjava3.core.Observer

object MainThreadChecker {
    /** False, after failing the observer, when not called on the main thread. */
    fun checkMainThread(observer: Observer<*>): Boolean =
        com.jakewharton.rxbinding4.internal.checkMainThread(observer)
}
