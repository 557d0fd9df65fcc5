/*
 * Declares two page-opening calls, each taking a Context and an Intent.
 */
package com.wellelin.seakit.interfaces

import android.content.Context
import android.content.Intent

interface IProgramProvider {
    fun openLogcatActivity(context: Context,intent: Intent)
    fun openRequestActivity(context: Context,intent: Intent)
}
