/*
 * Declares two callbacks that receive a possibly null Activity on enter and on exit.
 */
package app.bridge

import android.app.Activity

interface ActivityHook {
    fun onEnter(activity: Activity?)
    fun onExit(activity: Activity?)
}
