/*
 * Ties one permission request's id and permissions to its dialog and coroutine job so both can be
 * torn down together.
 */
package com.wellelin.common.utils

import android.app.Dialog
import com.hjq.permissions.permission.base.IPermission
import kotlinx.coroutines.Job

internal data class PermissionRequestState(
    val requestId: Long,
    val permissions: List<IPermission>,
    var dialog: Dialog? = null,
    var disposable: Job? = null
) {

    /**
     * Nulling each field makes a repeated call do nothing.
     */
    fun dispose() {
        disposable?.cancel()
        disposable = null
        dialog?.dismiss()
        dialog = null
    }

}
