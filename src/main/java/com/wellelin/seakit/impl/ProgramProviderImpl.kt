/*
 * Serves both mini-program screens through one path: open tags the caller's intent with the
 * mini-program source under the "type" extra and starts it, so the opened screen receives that
 * source.
 */
package com.wellelin.seakit.impl

import android.content.Context
import android.content.Intent
import com.wellelin.seakit.constant.ProgramType
import com.wellelin.seakit.interfaces.IProgramProvider
import service.ServiceProvider

/**
 * 小程序实现类: opens the given logcat or request screen for the mini-program source.
 */
@ServiceProvider(IProgramProvider::class)
internal class ProgramProviderImpl : IProgramProvider {
    override fun openLogcatActivity(context: Context, intent: Intent) = open(context, intent)

    override fun openRequestActivity(context: Context, intent: Intent) = open(context, intent)

    private fun open(context: Context, intent: Intent) {
        intent.putExtra("type", ProgramType.MINI_PROGRAM.source)
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs a new task.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
