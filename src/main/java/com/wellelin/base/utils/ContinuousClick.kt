/*
 * Wraps the receiver view in a ContinuousClickListener, which replaces its click listener, and
 * returns that listener so the caller can dispose it.
 */
package com.wellelin.base.utils

import android.view.View
import kotlinx.coroutines.CoroutineScope

/**
 * 为View添加连击支持（生命周期无感知）
 */
fun View.attachContinuousClick(
    coroutineScope: CoroutineScope = AppCoroutineScope,
    debounceTime: Long = 300L,
    onContinuousClick: (Int) -> Unit
): ContinuousClickListener {
    return ContinuousClickListener(
        view = this,
        debounceTime = debounceTime,
        coroutineScope = coroutineScope,
        onContinuousClick = onContinuousClick
    )
}
