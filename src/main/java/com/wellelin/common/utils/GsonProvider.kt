package com.wellelin.common.utils

import com.google.gson.Gson

/**
 * A lazy-loaded singleton provider for Gson.
 * Uses the synchronized mode for thread-safe initialization.
 */
class GsonProvider {
    /**
     * Every caller of instance shares this one mutable Gson reference.
     */
    var gson = Gson()
    companion object {
        // Lazy initialization with synchronized mode for thread-safe singleton
        private val lazyInstance: Lazy<GsonProvider> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GsonProvider() }
        // The provider is created on first access only, under a lock.
        val instance: GsonProvider by lazyInstance
    }
}
