/*
 * Copies text to the system clipboard with a confirmation toast, and writes Android log messages
 * at debug, info and error level only while SeaKitConfig.instance.debug is true. Each helper reads
 * the shared SeaKitConfig instance, and without a context the copy does nothing. The
 * ClipboardUtils object forwards to the top-level copy and debug-log functions.
 */
package com.wellelin.seakit.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.wellelin.seakit.constant.SeaKitConfig

/**
 * 将内容复制到剪切板
 */
fun copyToClipboard(clipText: String) {
    val context = SeaKitConfig.instance.context
    context?.run {
        val clipboard =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip carries an empty label; only the plain text matters to readers of the
        // clipboard.
        val clip = ClipData.newPlainText("", clipText)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show()
    }
}

fun logDebug(tag: String, msg: String) {
    if (SeaKitConfig.instance.debug) {
        // An empty tag or message is skipped even in debug mode; the info and error variants apply
        // the same rule.
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return
        }
        Log.d(tag, msg)
    }
}

fun logInfo(tag: String, msg: String) {
    if (SeaKitConfig.instance.debug) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return
        }
        Log.i(tag, msg)
    }
}

fun logError(tag: String, msg: String) {
    if (SeaKitConfig.instance.debug) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return
        }
        Log.e(tag, msg)
    }
}

/** The clipboard and debug-log helpers in the object form that callers use. */
object ClipboardUtils {
    fun copyToClipboard(clipText: String) = com.wellelin.seakit.util.copyToClipboard(clipText)

    fun logDebug(tag: String, msg: String) = com.wellelin.seakit.util.logDebug(tag, msg)
}
