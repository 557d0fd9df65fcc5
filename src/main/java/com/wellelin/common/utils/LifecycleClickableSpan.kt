/*
 * A ClickableSpan that registers itself with the owner's lifecycle when built and drops its click
 * callback on ON_DESTROY, so later clicks do nothing and the span no longer holds the lambda.
 * updateDrawState applies the given colour and underline flag each time the text is drawn.
 */
package com.wellelin.common.utils

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 与组件生命周期关联的可点击文本片段，
 * 在生命周期 ON_DESTROY 时释放点击回调
 *
 * @property color 文本颜色
 * @property isUnderlineText 是否添加下划线，默认为false
 * @property block 点击事件回调
 */
class LifecycleClickableSpan(
    lifecycleOwner: LifecycleOwner,
    private val color: Int,
    private val isUnderlineText: Boolean = false,
    private var block: (() -> Unit)?
) : ClickableSpan(), LifecycleEventObserver {

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    override fun onClick(widget: View) {
        block?.invoke()
    }

    /**
     * Only ON_DESTROY matters; once block is null it is never restored, so the span stays inert.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY){
            block = null
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = isUnderlineText
    }
}
