/*
 * One-shot commands the view model queues for the view: show or hide the key picker, relabel it,
 * or refilter logs.
 */
package com.wellelin.seakit.activity.logcat

sealed class LogcatEffect {
    data class ShowFilterKey(val show: Boolean) : LogcatEffect()
    data class ChangeFilterKey(val showFilterKey: String) : LogcatEffect()
    data class Refresh(val showFilterKey: String, val filterText: String) : LogcatEffect()
}
