package com.wellelin.common.utils

import android.app.Application

/**
 * Reports uncaught exceptions to a callback, then hands them on to the handler that was there before.
 */
class CrashUtils private constructor() {

    fun init(application: Application, onCrash: (Throwable) -> Unit) {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            try {
                onCrash(throwable)
            } finally {
                previous?.uncaughtException(thread, throwable)
            }
        }
    }

    companion object {
        private val shared by lazy { CrashUtils() }

        @JvmStatic
        fun getInstance(): CrashUtils = shared
    }
}
