/*
 * Defines the closed set of screen intents handed to LogcatViewModel.dispatch, each carrying only
 * the value its handler needs.
 */
package com.wellelin.seakit.activity.logcat

sealed class LogcatAction {
    data class SetSource(val source: String) : LogcatAction()
    data class ClipText(val text: String) : LogcatAction()
    data class ChangeFilterKey(val show: Boolean) : LogcatAction()
    data class UpdateFilterKey(val position: Int) : LogcatAction()
    data class UpdateFilterText(val filterText: String) : LogcatAction()
    data class SwitchChange(val isChecked: Boolean) : LogcatAction()
}
