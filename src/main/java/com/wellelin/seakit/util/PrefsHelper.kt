/*
 * Process-wide singleton over a private SharedPreferences file named "SEAKIT_PREFERENCES", opened
 * lazily from SeaKitConfig's context.
 */
package com.wellelin.seakit.util

import android.content.Context
import android.content.SharedPreferences
import com.wellelin.seakit.constant.SeaKitConfig

class PrefsHelper private constructor() {

    private val prefsName = "SEAKIT_PREFERENCES"
    private var preferences:SharedPreferences? = null

    /**
     * Stays null while SeaKitConfig has no context and is retried on each call; once opened, it is
     * cached.
     */
    private fun getPreferences(): SharedPreferences? {
        if(preferences == null) {
            SeaKitConfig.instance.context?.let {
                preferences = it.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            }
        }
        return preferences
    }

    /**
     * Returns null only when no context is available yet; otherwise it returns the stored value or
     * defValue.
     */
    fun getString(key: String, defValue: String): String? {
        getPreferences()?.let {
            return it.getString(key, defValue)
        }
        return null
    }

    /**
     * Without a context the write is silently dropped; apply() commits asynchronously.
     */
    fun putString(key: String, value: String) {
        val edit = getPreferences()?.edit()
        edit?.putString(key, value)?.apply()
    }

    companion object {

        private val lazyInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PrefsHelper() }

        fun getInstance(): PrefsHelper = lazyInstance
    }
}
