package com.wellelin.base.utils

import android.content.Context
import android.content.SharedPreferences
import com.tencent.mmkv.MMKV
import com.wellelin.base.BaseApplication

/**
 * The app's key-value settings, kept in MMKV. Where MMKV's native library cannot load, the same
 * values are kept in SharedPreferences of the same name.
 */
object AppSettings {
    private const val NAME = "AppSettings"

    private var store: SharedPreferences? = null

    private val prefs: SharedPreferences
        get() = store ?: open(BaseApplication.context)

    /**
     * Opens the store and returns where MMKV keeps its files, or where the fallback keeps them.
     */
    fun initMmkv(context: Context): String {
        return try {
            MMKV.initialize(context).also { store = MMKV.defaultMMKV() }
        } catch (e: Throwable) {
            store = null
            open(context)
            context.applicationInfo.dataDir + "/shared_prefs"
        }
    }

    private fun open(context: Context): SharedPreferences =
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).also { store = it }

    fun getString(key: String, defValue: String): String = prefs.getString(key, defValue) ?: defValue

    fun getLong(key: String, defValue: Long): Long = prefs.getLong(key, defValue)

    fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    fun put(key: String, value: String) = putString(key, value)

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
}
