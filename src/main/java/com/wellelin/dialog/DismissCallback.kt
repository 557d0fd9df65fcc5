/*
 * Lets an activity restore its bars when an ImmersionBar dialog is dismissed.
 */
package com.wellelin.dialog

/**
 * 当使用ImmersionBar时可使用activity回调[onDismiss]进行恢复沉浸式
 * 或者 在[DialogBuilder.withListener]中进行bar的手动恢复
 *
 */
interface DismissCallback {
    fun onDismiss()
}
