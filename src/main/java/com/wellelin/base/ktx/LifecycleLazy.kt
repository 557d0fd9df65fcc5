/*
 * A Lazy whose value is computed on first read, or at the latest when the owner's lifecycle
 * dispatches ON_CREATE. It uses double-checked locking around a sentinel that marks the
 * not-yet-computed state.
 */
package com.wellelin.base.ktx

import androidx.annotation.RestrictTo
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import java.io.Serializable

@RestrictTo(RestrictTo.Scope.LIBRARY)
class LifecycleLazy<out T>(
    private val owner: LifecycleOwner,
    initializer: () -> T
) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    @Volatile private var cachedValue: Any? = EmptyObject
    private val lock get() = this

    init {
        // The observer forces initialization on ON_CREATE and then unregisters itself, so it acts
        // only once.
        owner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun onCreate() {
                if (!isInitialized()) {
                    value
                }
                owner.lifecycle.removeObserver(this)
            }
        })
    }

    override val value: T
        get() {
            // This fast path reads the volatile field without locking. The second read under the
            // lock keeps two threads from both running the initializer.
            val _v1 = cachedValue
            if (_v1 !== EmptyObject) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                val _v2 = cachedValue
                if (_v2 !== EmptyObject) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = initializer!!()
                    cachedValue = typedValue
                    // Clearing the initializer releases whatever it captured once the value is
                    // stored.
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = cachedValue !== EmptyObject

    override fun toString(): String =
        if (isInitialized()) value.toString() else "Lazy value not initialized yet."
}
