/*
 * Declares one scan-page entry point whose three callbacks all default to null, so callers may
 * omit any of them.
 */
package com.wellelin.seakit.interfaces

import android.content.Context

/**
 * @description 扫码模块统一接口
 */
interface IScanProvider {
    fun openScanningActivity(
        context: Context,
        onSuccess: ((String, Int) -> Unit)? = null,
        onFailure: ((String) -> Unit)? = null,
        onComplete: ((String, Int) -> Unit)? = null
    )
}
