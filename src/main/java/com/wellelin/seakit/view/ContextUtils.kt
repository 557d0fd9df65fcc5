/*
 * Chooses the context for building a WebView, and pickContext returns its argument, so the default
 * context always wins.
 */
package com.wellelin.seakit.view

import android.content.Context

// 返回用于构造WebView的Context
fun resolveContext(context: Context, defaultContext: Context): Context {
    return context.pickContext(defaultContext)
}

private fun Context.pickContext(context: Context): Context {
    return context
}
