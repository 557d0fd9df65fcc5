/*
 * Sends permission requests through XXPermissions, drops a repeat of the same permission set that
 * arrives within a short window, and can show an explanation dialog after a short delay. Each
 * accepted request gets an id from idCounter and a PermissionRequestState kept in pendingRequests,
 * and the delayed dialog job and the dialog are stored on that state. When the result arrives, the
 * callback gets true only if nothing was denied, and then the state is disposed and removed.
 * Closing the dialog cancels its job and clears both references.
 */
package com.wellelin.common.utils

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.base.IPermission
import com.wellelin.base.utils.AppCoroutineScope
import com.wellelin.common.ui.BaseActivity
import com.wellelin.dialog.BaseDialog
import com.wellelin.dialog.DialogBuilder
import app.ui.binding.CommonDialogPermissionDescriptionBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * 统一管理 XXPermissions 的权限请求与权限说明弹窗：
 * - 去重时间窗口内重复的相同权限请求会被忽略
 * - 权限说明弹窗延时显示，关闭时取消对应的协程任务
 */

private val idCounter = AtomicLong(0L)

// ---------------------------
// XXPermissions request state
// ---------------------------

private val pendingRequests = ConcurrentHashMap<Long, PermissionRequestState>()
/**
 * Maps a permission key to the time that key was last let through; only isDuplicateRequest
 * updates, removes or prunes these entries.
 */
private val lastRequestTimes = ConcurrentHashMap<String, Long>()

// 请求去重时间窗口（毫秒），以 volatile 保证各线程读到最新值
@Volatile
private var dedupWindowMs: Long = 200L

// 权限名排序后拼接，作为去重用的 key
private fun buildPermissionKey(permissions: List<IPermission>): String =
    permissions.map { it.getPermissionName() }.sorted().joinToString(",")

/**
 * 获取当前请求去重窗口(毫秒)（线程安全读取）。
 */
@get:Suppress("unused")
val requestDedupWindowMs: Long
    get() = dedupWindowMs

/**
 * Permission order does not matter, because the key is built from sorted names. With a 200 ms
 * window, a request accepted at 1000 causes a repeat at 1150 to be dropped, and the stored 1000
 * stays unchanged. A repeat at 1210 is then accepted and 1210 is stored. A dropped request never
 * refreshes the timestamp.
 */
private fun isDuplicateRequest(permissions: List<IPermission>): Boolean {
    val key = buildPermissionKey(permissions)
    val now = System.currentTimeMillis()
    // The volatile window is read once, so both comparisons use the same value even if
    // setDedupWindowMs runs on another thread meanwhile.
    val localDedup = dedupWindowMs
    val lastTs = lastRequestTimes[key]
    if (lastTs != null && (now - lastTs) < localDedup) {
        // 简单过期清理
        if (lastRequestTimes.size > 10) {
            lastRequestTimes.entries.removeIf { (_, value) -> now - value > localDedup }
        }
        return true
    }
    if (lastTs != null && (now - lastTs) >= localDedup) {
        lastRequestTimes.remove(key)
    }
    lastRequestTimes[key] = now
    return false
}

// ---------------------------
// Activity extensions
// ---------------------------

/**
 * 请求权限的主入口；icon、title、permissionDescription 不全为空时会展示权限说明弹窗。
 * 去重时间窗口内的重复请求会被直接忽略。
 *
 * @param icon           弹窗图标资源 ID
 * @param title          弹窗标题
 * @param permissionDescription 弹窗描述
 * @param permissions    需要请求的权限列表
 * @param block          权限结果回调，全部授权时为 true
 */
fun requestPermissions(
    activity: Activity,
    @androidx.annotation.DrawableRes icon: Int,
    title: String,
    permissionDescription: String,
    permissions: List<IPermission>,
    block: (Boolean) -> Unit
) {
    // A duplicate returns without calling block, so the caller gets no result for it.
    if (isDuplicateRequest(permissions)) return

    val requestId = idCounter.incrementAndGet()
    val state = PermissionRequestState(
        requestId = requestId,
        permissions = permissions
    )
    // The state is registered before the dialog and the request start, so onPermissionResult can
    // later remove it by this id.
    pendingRequests[requestId] = state
    showPermissionDialog(activity, icon, title, permissionDescription, state)

    // The result lambda ignores the granted list and decides only from the denied list.
    XXPermissions.with(activity)
        .permissions(permissions)
        .unchecked()
        .request { _, deniedList ->
            onPermissionResult(block, state, requestId, deniedList)
        }
}

/**
 * 使用 [IPermission] 数组的便捷方法重载。
 */
fun requestPermissionsArray(
    activity: Activity,
    @androidx.annotation.DrawableRes icon: Int,
    title: String,
    permissionDescription: String,
    permissions: Array<IPermission>,
    block: (Boolean) -> Unit
) = requestPermissions(activity, icon, title, permissionDescription, permissions.asList(), block)

/**
 * Icon 0 and empty title and description make showPermissionDialog skip the dialog, so only the
 * permission request is made.
 */
fun Activity.requestPermissionsSimple(permissions: Array<IPermission>, block: (Boolean) -> Unit) =
    requestPermissions(this, 0, "", "", permissions.asList(), block)

/**
 * Fragment version of the [requestPermissions] method.
 */
fun Fragment.requestPermissionsFromFragment(
    @androidx.annotation.DrawableRes icon: Int,
    title: String,
    permissionDescription: String,
    permissions: List<IPermission>,
    block: (Boolean) -> Unit
) = requestPermissions(this.requireActivity(), icon, title, permissionDescription, permissions, block)

/**
 * [IPermission] 数组的 Fragment 版本。
 */
fun Fragment.requestPermissionsFromFragmentArray(
    @androidx.annotation.DrawableRes icon: Int,
    title: String,
    permissionDescription: String,
    permissions: Array<IPermission>,
    block: (Boolean) -> Unit
) = requestPermissions(this.requireActivity(), icon, title, permissionDescription, permissions.asList(), block)

/**
 * Same as requestPermissionsSimple, but the activity comes from requireActivity(), which throws if
 * the fragment has no activity.
 */
fun Fragment.requestPermissionsFromFragmentSimple(permissions: Array<IPermission>, block: (Boolean) -> Unit) =
    requestPermissions(this.requireActivity(), 0, "", "", permissions.asList(), block)

// ---------------------------
// Core logic
// ---------------------------

/**
 * 处理权限结果：以被拒权限集合是否为空回调结果，然后释放状态并移除该请求。
 */
private fun onPermissionResult(
    block: (Boolean) -> Unit,
    state: PermissionRequestState,
    requestId: Long,
    deniedPermissions: List<IPermission>,
) {
    // block receives true only when the denied list is empty, and cleanup of the state follows the
    // callback.
    block(deniedPermissions.isEmpty())
    state.dispose()
    pendingRequests.removePermissionRequest(requestId)
}

/**
 * Returning null from computeIfPresent removes the entry; an id that is already absent is left
 * alone.
 */
private fun ConcurrentHashMap<Long, PermissionRequestState>.removePermissionRequest(requestId: Long) {
    this.computeIfPresent(requestId) { _, _ -> null }
}

// ---------------------------
// Dedup window API
// ---------------------------

/**
 * 以毫秒为单位设置去重时间窗口。
 * @param windowMs 非负数
 * @throws IllegalArgumentException 如果毫秒数小于0
 */
@Suppress("unused")
fun setDedupWindowMs(windowMs: Long) {
    // A window of 0 lets every request through, as long as the clock does not move backward.
    require(windowMs >= 0) { "去重时间窗口必须大于等于0" }
    dedupWindowMs = windowMs
}

// ---------------------------
// Dialog helpers
// ---------------------------

/**
 * 在主线程延时 150ms 后显示权限描述 [BaseDialog]，弹窗关闭时取消对应任务。
 *
 * 当图标为 0 且标题与描述均为空时不显示弹窗。
 *
 * @param activity Activity 用于创建弹窗
 * @param icon 弹窗图标资源 ID
 * @param title 弹窗标题字符串
 * @param permissionDescription 弹窗描述字符串
 * @param state 权限请求状态（保存弹窗与任务）
 */
private fun showPermissionDialog(
    activity: Activity,
    @androidx.annotation.DrawableRes icon: Int,
    title: String,
    permissionDescription: String,
    state: PermissionRequestState
) {
    // The dialog is skipped only when all three are empty; for example, a title with icon 0 still
    // shows it.
    if (icon == 0 && TextUtils.isEmpty(title) && TextUtils.isEmpty(permissionDescription)) {
        return
    }
    // The returned handle is kept on the state so that onDialogDismissed can cancel this job.
    state.disposable = AppCoroutineScope.launchWithTimeout(Dispatchers.Main) {
        if (!isActive) return@launchWithTimeout

        delay(150)
        // Any dialog already held by this state is dismissed before a new one is built.
        state.dialog?.dismiss()
        state.dialog = null

        // Checked again after the 150 ms wait, because the job may have been cancelled during it.
        if (!isActive) return@launchWithTimeout

        val binding = CommonDialogPermissionDescriptionBinding.inflate(activity.layoutInflater)
        state.dialog = DialogBuilder()
            .withViewBinding(binding)
            .withCancelable(true)
            .withCanceledOnTouchOutside(false)
            .withImmersionBarEnabled(false)
            .withListener { onDialogDismissed(activity, state, it) }
            .create(activity)
        state.dialog?.show()
        // The icon and texts are set after show() through the same binding the dialog was built
        // with.
        with(binding) {
            ivIcon.setImageResource(icon)
            tvTitle.text = title
            tvDescription.text = permissionDescription
        }
    }
}

/**
 * Calls onViewBound on BaseActivity hosts, then cancels the delayed job and clears the job and
 * dialog references on the state.
 */
private fun onDialogDismissed(activity: Activity, state: PermissionRequestState, dialog: BaseDialog) {
    if (activity is BaseActivity<*, *>) {
        activity.onViewBound()
    }
    state.disposable?.cancel()
    state.disposable = null
    state.dialog = null
}
