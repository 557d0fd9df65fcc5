/*
 * Shows error or success toasts through showToastWithLayout, with one layout for each kind. The
 * ById variants resolve a string resource through the application context and hand the text to the
 * matching text variant.
 */
package com.wellelin.common.utils

import android.widget.Toast
import com.wellelin.base.BaseApplication
import com.wellelin.base.utils.showToastWithLayout
import com.wellelin.common.R

fun showErrorToastById(msgId: Int, duration: Int = Toast.LENGTH_SHORT) {
    val message = BaseApplication.context.getString(msgId)
    showErrorToast(message, duration)
}

fun showErrorToast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
    showToastWithLayout(R.layout.toast_error, msg, duration)
}

fun showSuccessToastById(msgId: Int, duration: Int = Toast.LENGTH_SHORT) {
    val message = BaseApplication.context.getString(msgId)
    showSuccessToast(message, duration)
}

fun showSuccessToast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
    showToastWithLayout(R.layout.toast_success, msg, duration)
}
