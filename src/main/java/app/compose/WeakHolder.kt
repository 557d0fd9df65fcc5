/*
 * Holds a value only weakly, so getReference returns null once the value is collected or clear has
 * been called.
 */
package app.compose

import java.lang.ref.WeakReference

/**
 * 弱引用类（会被gc回收的引用）
 */
class WeakHolder<T : Any>(value: T) {

    private val reference = WeakReference(value)

    fun clear() {
        reference.clear()
    }

    fun getReference(): T? = reference.get()
}
