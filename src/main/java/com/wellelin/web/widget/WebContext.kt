/*
 * A Context extension that returns its argument unchanged and ignores the receiver.
 */
package com.wellelin.web.widget

import android.content.Context

fun Context.wrapContext(context: Context): Context = context
