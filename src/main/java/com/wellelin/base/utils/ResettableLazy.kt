/*
 * Property delegate that runs the initializer on the first read and again after reset, caching the
 * result between those runs.
 */
package com.wellelin.base.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**允许重置的lazy*/
class ResettableLazy<T : Any?>(private val initializer: () -> T) : ReadWriteProperty<Any?, T?> {
     private var value: T? = null
    private var initialized= false;

    /**重置：清空值并标记为未初始化*/
    fun reset() {
        value = null
        initialized = false
    }

    fun computeValue(): T? {
        value = initializer()
        initialized = true
        return value
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        if(!initialized){
            value = initializer()
            initialized = true
        }
        return value
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        this.value = value
        // Assigning null marks the value uninitialized, so the next read returns a fresh
        // initializer() result rather than null.
        initialized= value != null
    }
}
