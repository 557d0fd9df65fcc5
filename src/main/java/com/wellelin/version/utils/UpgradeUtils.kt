/*
 * Drives the in-app upgrade flow: from a VersionBean it decides whether a newer build exists,
 * shows a dialog, then opens the browser or app market, or downloads the package through
 * SystemDownloadUtils and installs it. There are two dialog flows. In the first, checkUpgrade,
 * showUpgradeDialog and performUpgrade track the download by URL through scheduleCompletedCheck.
 * In the second, showDownloadDialog and startDownload track it by downloadId through
 * scheduleProgressCheck. Both polling loops run on AppCoroutineScope and rewrite the confirm
 * button's text, and each click handler branches on that text. Snackbar prompts and two
 * version-comparison helpers share the same module-level state.
 */
package com.wellelin.version.utils

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.wellelin.base.BaseApplication
import com.wellelin.base.ktx.setGone
import com.wellelin.base.utils.ActivityStackManager
import com.wellelin.base.utils.AppCoroutineScope
import com.wellelin.base.utils.AppSettings
import com.wellelin.base.utils.FileUtils
import com.wellelin.base.utils.Logger
import com.wellelin.base.utils.getVersionCode
import com.wellelin.base.utils.getVersionNameOf
import com.wellelin.base.utils.dpToPxInt
import com.wellelin.base.utils.startPollingTask
import com.wellelin.common.ui.BaseActivity
import com.wellelin.common.utils.SystemDownloadUtils
import com.wellelin.common.utils.requestPermissions
import com.wellelin.dialog.BaseDialog
import com.wellelin.dialog.DialogBuilder
import com.wellelin.version.R
import com.wellelin.version.bean.VersionBean
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import com.hjq.permissions.permission.PermissionLists
import java.io.File

/**
 * Singleton, so the dialog references, polling jobs and downloadId are process-wide. Only one
 * upgrade dialog and one download dialog are tracked at a time, and opening another replaces the
 * stored reference.
 */
object UpgradeUtils {

    private const val TAG = "UpgradeUtils"
    /**
     * Set by showUpgradeDialog and cleared by its dialog listener. performUpgrade stores the
     * download URL in its tag, which the install click reads back to find the download record.
     */
    private var upgradeDialog: BaseDialog? = null
    /**
     * Set by showDownloadDialog and cleared by its listener. While it is null,
     * scheduleProgressCheck starts nothing and setConfirmText does nothing.
     */
    private var downloadDialog: BaseDialog? = null
    /**
     * Gates only the Log.i calls in performUpgrade; isNewerVersionCode logs regardless of this
     * flag.
     */
    var debugLog: Boolean = false

    /**
     * 检查是否存在更新
     */
    fun checkUpgrade(
        context: Activity? = ActivityStackManager.getTopActivity(),
        bean: VersionBean?,
        block: (() -> Boolean)? = null
    ): Boolean {
        // A null bean skips both the config write and the dialog, and the method returns false.
        bean?.let {
            // Runs before the version test, so the printer config in remark is saved even when no
            // upgrade is offered.
            applyConfig(it.remark) //配置信息
            // When block is given, its result alone decides; otherwise internal_version is
            // compared with the installed versionCode, e.g. "1.2.3" becomes 123, which beats 120
            // and shows the dialog.
            val isNewVersion = block?.invoke() ?: isNewerVersionCode(
                bean.internal_version.orEmpty(),
                getVersionCode().toString()
            )
            if (isNewVersion) {
                showUpgradeDialog(context, it)
                return true
            }
        }
        return false
    }

    /**
     * Chooses between browser, fresh download, skip, install or app market for the bean.
     * haveToUpgrade only decides whether the button shows the downloading label right after the
     * permission result.
     */
    private fun performUpgrade(bean: VersionBean, view: TextView, haveToUpgrade: Boolean) {
        // Without a top activity there is nothing to launch intents or request permissions from,
        // so the click does nothing.
        val topActivity = ActivityStackManager.getTopActivity() ?: return
        val downloadUrl = getDownloadUrl(bean)
        if (downloadUrl.isNotEmpty()) { // 存在下载链接
            if (debugLog) Log.i(TAG, "下载链接：$downloadUrl")
            // With openWebViewIfApk set, the URL goes to the browser and no download record is
            // created or polled.
            if (bean.openWebViewIfApk) {
                if (debugLog) Log.i(TAG, "打开浏览器下载")
                openInBrowser(topActivity, downloadUrl)
                return
            }
            val downloadBean = SystemDownloadUtils.findDownloadByUrl(topActivity, downloadUrl)
            // Ids 0 and -1 are treated as "no active download record" for this URL.
            val isDownloading = downloadBean.downloadId != 0L && downloadBean.downloadId != -1L
            val downloadFile = File(downloadBean.filePath.orEmpty())
            // 没有下载完
            if (!downloadBean.isCompleted || !downloadFile.exists()) {
                // Either the record says completed or still running but the file is gone: the
                // stale record is removed and a new download starts below. A running download
                // whose file exists falls to the next branch instead.
                if ((downloadBean.isCompleted && !downloadFile.exists()) || (!downloadBean.isCompleted && isDownloading && !downloadFile.exists())) {
                    // 文件下载完成但文件不存在，或 下载中但文件不存在，则删除downloadId,开始下载
                    if (debugLog) Log.i(TAG, "文件下载完成但文件不存在，或 下载中但文件不存在")
                    val manager = topActivity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    manager.remove(downloadBean.downloadId)
                } else if (isDownloading) {
                    // 正在下载中
                    if (debugLog) Log.i(TAG, "文件下载中，跳过")
                    view.setText(R.string.common_upgrade_downloading)
                    return
                }
                // Reached for a fresh download or after removing a stale record. Both permission
                // outcomes download; a denial only switches the target to
                // FileUtils.instance.downloadDir.
                if (debugLog) Log.i(TAG, "开始下载，先请求权限")
                // 开始下载
                requestPermissions(
                    topActivity,
                    R.drawable.common_ic_permission_folder,
                    topActivity.getString(R.string.base_permission_storage_description_titile),
                    topActivity.getString(
                        R.string.base_permission_storage_description,
                        topActivity.getString(R.string.base_storage_description)
                    ),
                    listOf(PermissionLists.getWriteExternalStoragePermission())
                ) { result ->
                    if (result) {
                        if (debugLog) Log.i(TAG, "权限授权成功，执行下载")
                        // The URL is kept on the dialog so a later install click can look the
                        // record up again by URL.
                        upgradeDialog?.withTag(downloadUrl)
                        AppCoroutineScope.launch {
                            delay(100)
                            val downloadBean = SystemDownloadUtils.downloadFile(
                                topActivity, downloadUrl, topActivity.getString(
                                    R.string.dialog_upgrade_notification_title
                                )
                            )
                            // Replaces any earlier completion poll with one bound to this URL and
                            // download id.
                            scheduleCompletedCheck(downloadUrl, downloadBean.downloadId)
                        }
                    } else {
                        if (debugLog) Log.i(TAG, "权限授权失败，使用私有目录执行下载")
                        upgradeDialog?.withTag(downloadUrl)
                        AppCoroutineScope.launch {
                            delay(100)
                            val downloadBean = SystemDownloadUtils.downloadFile(
                                topActivity, downloadUrl, topActivity.getString(
                                    R.string.dialog_upgrade_notification_title
                                ), FileUtils.instance.downloadDir
                            )
                            scheduleCompletedCheck(downloadUrl, downloadBean.downloadId)
                        }
                    }
                    // Runs right after launching the coroutine, before the enqueue result is
                    // known.
                    if (haveToUpgrade) {
                        view.setText(R.string.common_upgrade_downloading)
                    }
                }
            } else {
                // Completed with the file present: hand the record to handleExistingDownload and
                // relabel the button as install, so the next click takes the install branch.
                SystemDownloadUtils.handleExistingDownload(topActivity, downloadBean)
                view.setText(R.string.common_upgrade_install)
                if (debugLog) Log.i(TAG, "下载完成且文件存在")
            }
        } else {
            // 不存在下载链接，打开应用市场
            getPackageName(bean)?.takeIf { it.isNotEmpty() }?.let {
                openAppMarket(topActivity, it)
            }
        }
    }

    /** 获取 下载链接（download_url） */
    private fun getDownloadUrl(bean: VersionBean): String {
        // Prefers the download_url field. Otherwise remark is parsed as JSON only when it starts
        // with "{", and a parse failure gives null. The result is never null: a missing value ends
        // as "".
        return bean.download_url.takeIf { !it.isNullOrEmpty() } ?: run {
            val remark = bean.remark
            val json = when {
                (remark != null && remark.startsWith("{")) -> runCatching { JSONObject(remark) }.getOrNull()
                else -> null
            }
            json?.optString("download_url")
        } ?: ""
    }

    /** 获取 应用包名（packageName） */
    private fun getPackageName(bean: VersionBean): String? {
        // Same lookup as getDownloadUrl for packageName, but it may return null or "" (optString
        // of an absent key), which the caller filters out.
        return bean.packageName.takeIf { !it.isNullOrEmpty() } ?: run {
            val remark = bean.remark
            val json = when {
                (remark != null && remark.startsWith("{")) -> runCatching { JSONObject(remark) }.getOrNull()
                else -> null
            }
            json?.optString("packageName")
        }
    }

    /** 显示集成包更新 */
    fun showIntegrationUpdate(
        view: View,
        version: String,
        url: String,
        showText: String? = null,
        maxLine: Int = 1,
        duration: Int = BaseTransientBottomBar.LENGTH_INDEFINITE,
        block: (() -> Unit)? = null
    ) {
        // Falls back to the integration-package prompt when showText is null or empty.
        showSnackbar(
            view, version, url, showText.takeIf {
                !it.isNullOrEmpty()
            } ?: "有新的对接包，请及时更新体验！",
            maxLine,
            duration,
            block
        )
    }

    /** 显示开发版本更新 */
    fun showDevelopmentUpdate(
        view: View,
        version: String,
        url: String,
        showText: String? = null,
        maxLine: Int = 1,
        duration: Int = BaseTransientBottomBar.LENGTH_INDEFINITE,
        block: (() -> Unit)? = null
    ) {
        // Same as showIntegrationUpdate, differing only in the default prompt text.
        showSnackbar(
            view, version, url, showText.takeIf {
                !it.isNullOrEmpty()
            } ?: "有新的开发包，请及时更新体验！",
            maxLine,
            duration,
            block
        )
    }


    /**
     * 显示更新触发
     * @param view View
     * @param version String
     * @param url String
     * @param text String    显示文案
     * @param duration Int   显示时长
     * @param block (() -> Unit)?
     */
    private fun showSnackbar(
        view: View,
        version: String,
        url: String,
        text: String,
        maxLine: Int = 1,
        duration: Int = BaseTransientBottomBar.LENGTH_INDEFINITE,
        block: (() -> Unit)?
    ) {
        val versionCode = getVersionCode()
        Logger.debug(
            "dev===112233",
            "请求版本更新  version：$version" + "    current versionCode：${versionCode}"
        )
        // The snackbar appears only when version, with dots stripped, parses to a number above the
        // installed versionCode; otherwise nothing is shown and block never runs.
        if (isNewerVersionCode(version, versionCode.toString())) {
            val snackbar = Snackbar.make(view, text, duration)
                .setActionTextColor(Color.parseColor("#ff2121"))
                .setAction("立即更新") {
                    // The action opens url in the browser and does not use the download flow.
                    onUpdateClick(url, it)
                }
                .addCallback(object : Snackbar.Callback() {
                    override fun onDismissed(snackbar: Snackbar?, event: Int) {
                        // Invoked on every dismissal reason, including the action click, a swipe
                        // or a timeout.
                        block?.invoke()
                        super.onDismissed(snackbar, event)
                    }
                })
            val snackbarView = snackbar.view
            val textView =
                snackbarView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
            // Limits the snackbar message to maxLine lines; the default is 1.
            textView.maxLines = maxLine
            snackbar.show()
        }
    }

    private fun onUpdateClick(url: String, view: View) {
        val context = view.context
        openInBrowser(context, url)
    }

    /**
     * Generic download dialog for an arbitrary link, independent of VersionBean. downloadPath is
     * passed to SystemDownloadUtils.downloadFile, and showProgress decides whether the dialog
     * stays open while downloading.
     */
    fun showDownloadDialog(
        activity: Activity,
        content: String = activity.getString(R.string.dialog_upgrade_default_title),
        link: String,
        downloadPath: String = "",
        downloadDescription: String = activity.getString(R.string.common_upgrade_downloading),
        showProgress: Boolean = true,
        openBrowser: Boolean = false
    ) {
        // Cleared first, so a progress poll left over from an earlier dialog stops on its next
        // tick (see updateDownloadProgress).
        downloadId = null
        // An empty link shows nothing, although the reset above has already happened.
        if (link.isEmpty()) return
        val downloadBean = SystemDownloadUtils.findDownloadByUrl(activity, link)
        val dialogContent = content.ifEmpty {
            activity.getString(R.string.dialog_upgrade_default_title)
        }
        // Only decides the initial button label; the click handler checks the record again.
        val isDownloaded = downloadBean.isCompleted && File(downloadBean.filePath.orEmpty()).exists()
        val dialog = DialogBuilder()
            .withLayoutResId(R.layout.upgrade_dialog)
            .withCancelViewId(R.id.root_view)
            .withConfirmViewId(R.id.content_view)
            .withCancelable(true)
            .withCanceledOnTouchOutside(true)
            .newViewItem(R.id.tv_title)
            .withVisibility(View.GONE)
            .addToBuilder()
            .newViewItem(R.id.tv_content)
            .withText(dialogContent)
            .withMarginTop(20F)
            .addToBuilder()
            .newViewItem(R.id.btn_cancel)
            .withText(activity.getString(R.string.dialog_upgrade_negative))
            .withVisibility(View.VISIBLE)
            .withOnClickedListener { dialogInstance, _ ->
                dialogInstance.dismiss()
            }
            .addToBuilder()
            .newViewItem(R.id.btn_confirm)
            .withText(activity.getString(if (isDownloaded) R.string.common_upgrade_install else R.string.dialog_upgrade_positive))
            .withMarginStart(4F)
            .withOnClickedListener { dialogInstance, view ->
                val text = (view as TextView).text
                // The handler branches on the current label, which the progress poll rewrites. The
                // install label re-checks the file, a label containing the downloading text is
                // ignored, and any other label opens the browser or starts a download.
                if (text == activity.getString(R.string.common_upgrade_install)) {
                    // 已点击安装按钮
                    val finalDownloadBean = SystemDownloadUtils.findDownloadByUrl(activity, link)
                    // Queried again because the download may have finished or been removed since
                    // the dialog was built.
                    val isDownloaded = finalDownloadBean.isCompleted && File(finalDownloadBean.filePath.orEmpty()).exists()
                    if (isDownloaded) {
                        SystemDownloadUtils.installFile(activity, File(finalDownloadBean.filePath.orEmpty()))
                        dialogInstance.dismiss()
                        return@withOnClickedListener
                    }
                    // 文件还未下载完成
                    startDownload(
                        activity,
                        link,
                        downloadPath,
                        downloadDescription,
                        showProgress
                    )
                } else {
                    // 未点击安装按钮
                    if (text.contains(activity.getString(R.string.common_upgrade_downloading))) {
                        // 正在下载中，点击了也无效的
                        return@withOnClickedListener
                    }
                    if (openBrowser) {
                        // 直接用浏览器打开
                        openInBrowser(activity, link)
                        dialogInstance.dismiss()
                    } else {
                        startDownload(
                            activity,
                            link,
                            downloadPath,
                            downloadDescription,
                            showProgress
                        )
                    }
                }
            }
            .addToBuilder()
            .withImmersionBarEnabled(false)
            .withListener {
                // Runs when the dialog's listener fires. Clearing downloadDialog makes later
                // progress updates no-ops.
                if (activity is BaseActivity<*, *>) {
                    activity.onViewBound()
                }
                downloadDialog = null
            }
            .create(activity)
        // Stored before show so the polling code can reach the dialog's views.
        downloadDialog = dialog
        dialog?.show()
    }

    /**
     * Started by scheduleCompletedCheck for the upgrade dialog, which cancels it when the file is
     * ready.
     */
    private var completedJob: Job? = null //完成状态轮询任务
    /**
     * Started by scheduleProgressCheck for the download dialog. updateDownloadProgress cancels it
     * on completion or when downloadId is null.
     */
    private var progressJob: Job? = null  //进度更新任务
    /**
     * Id of the download the progress poll follows; null stops that poll.
     */
    private var downloadId: Long? = null
    /**
     * Interval in milliseconds for both polls; a change affects only polls started afterwards.
     */
    var checkInterval: Long = 1000L

    /**
     * Enqueues the download, starts the progress poll, then handles the returned record in one of
     * three ways: already complete, stale, or running.
     */
    private fun startDownload(activity: Activity, link: String, downloadPath: String, downloadDescription: String, showProgress: Boolean) {
        AppCoroutineScope.launch {
            val bean =
                SystemDownloadUtils.downloadFile(activity, link, downloadDescription, downloadPath)
            downloadId = bean.downloadId
            scheduleProgressCheck() //开始轮询任务状态
            val file = File(bean.filePath.orEmpty())
            // The file is already present: install at once, stop polling and close the dialog.
            if (bean.isCompleted && file.exists()) {
                setConfirmText(BaseApplication.application.getString(R.string.common_upgrade_install))
                SystemDownloadUtils.installFile(activity, file)
                progressJob?.cancel()
                progressJob = null
                downloadDialog?.dismiss()
                return@launch
            }
            // A stale record is removed and the download enqueued again. Any exception in this
            // block is swallowed by runCatching, leaving the label unchanged.
            if ((bean.isCompleted && !file.exists()) || (!bean.isCompleted && (bean.downloadId != 0L) && (bean.downloadId != -1L) && !file.exists())) {
                // 文件下载完成但文件不存在，或 下载中但文件不存在，则删除downloadId,重新下载
                runCatching {
                    val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    manager.remove(bean.downloadId)
                    delay(100)
                    val downloadBean =
                        SystemDownloadUtils.downloadFile(
                            activity,
                            link,
                            downloadDescription,
                            downloadPath
                        )
                    downloadId = downloadBean.downloadId
                    scheduleProgressCheck() //开始轮询任务状态
                    setConfirmText(BaseApplication.application.getString(R.string.common_upgrade_downloading))
                    if (!showProgress) {
                        downloadDialog?.dismiss()
                    }
                }
                return@launch
            }
            // A valid running id switches the button to the downloading label. With showProgress
            // false the dialog closes and the download continues without it.
            if (bean.downloadId != 0L && bean.downloadId != -1L) {
                setConfirmText(BaseApplication.application.getString(R.string.common_upgrade_downloading))
                if (!showProgress) {
                    downloadDialog?.dismiss()
                }
            }
        }
    }

    /**
     * Hides the cancel button and widens the confirm button's start margin to 8 dp. post queues
     * the change on the view's thread, so it can be called from the polling coroutines.
     */
    private fun setConfirmText(text: String) {
        downloadDialog?.apply {
            applyToView<TextView>(R.id.btn_cancel) {
                it.post {
                    it.setGone()
                }
            }
            applyToView<TextView>(R.id.btn_confirm) {
                it.post {
                    it.setText(text)
                    val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.marginStart = dpToPxInt(8f)
                    it.layoutParams = layoutParams
                }
            }
        }
    }

    fun showUpgradeDialog(context: Activity?, bean: VersionBean) {
        context ?: return
        // Forced only when is_published is "1" and either strategy is "2", or strategy is "3" and
        // the current version name appears in history_version. For example, strategy "3" with
        // history ["1.0.0","1.0.1"] on 1.0.1 is forced. A forced dialog cannot be cancelled, hides
        // the cancel button and stays open after clicks.
        val isHaveToUpgrade = bean.is_published == "1" && (bean.upgrading_strategy == "2" || (bean.upgrading_strategy == "3" && !bean.history_version?.firstOrNull { it == getVersionNameOf() }.isNullOrEmpty()))
        val dialog = DialogBuilder()
            .withLayoutResId(R.layout.upgrade_dialog)
            .withCancelViewId(R.id.root_view)
            .withConfirmViewId(R.id.content_view)
            .withCancelable(!isHaveToUpgrade)
            .withCanceledOnTouchOutside(!isHaveToUpgrade)
            .newViewItem(R.id.tv_title)
            .withVisibility(View.GONE)
            .addToBuilder()
            .newViewItem(R.id.tv_content)
            .withText(
                when {
                    // Uses update_title when present, else the default title.
                    !bean.update_title.isNullOrEmpty() -> bean.update_title.orEmpty()
                    else -> context.getString(R.string.dialog_upgrade_default_title)
                }
            )
            .withMarginTop(20F)
            .addToBuilder()
            .newViewItem(R.id.btn_cancel)
            .withText(context.getString(R.string.dialog_upgrade_negative))
            .withVisibility(if (isHaveToUpgrade) View.GONE else View.VISIBLE)
            .withOnClickedListener { dialogInstance, _ ->
                dialogInstance.dismiss()
            }
            .addToBuilder()
            .newViewItem(R.id.btn_confirm)
            .withText(context.getString(R.string.dialog_upgrade_positive))
            .withMarginStart(if (isHaveToUpgrade) 8F else 4F)
            .withOnClickedListener { dialogInstance, view ->
                if (!isHaveToUpgrade) {
                    // An optional upgrade closes on the first click, before the download decision
                    // below runs.
                    dialogInstance.dismiss()
                }
                val textView = view as TextView
                val text = textView.text
                if (text == context.getString(R.string.common_upgrade_install)) {
                    // A tag that was never set gives "", so the lookup below finds no record and
                    // performUpgrade is called.
                    val downloadUrl = upgradeDialog?.tag ?: ""
                    val downloadBean = SystemDownloadUtils.findDownloadByUrl(context, downloadUrl)
                    // Completed record but file missing, or not completed: run performUpgrade
                    // again instead of installing.
                    if (!downloadBean.isCompleted || !File(downloadBean.filePath.orEmpty()).exists()) {
                        //目录中不存在则进行下载
                        performUpgrade(bean, textView, isHaveToUpgrade)
                        return@withOnClickedListener
                    }
                    SystemDownloadUtils.installFile(context, File(downloadBean.filePath.orEmpty()))
                    if (!isHaveToUpgrade) {
                        dialogInstance.dismiss()
                    }
                } else if (!text.contains(context.getString(R.string.common_upgrade_downloading))) {
                    performUpgrade(bean, textView, isHaveToUpgrade)
                }
            }
            .addToBuilder()
            .withImmersionBarEnabled(false)
            .withListener {
                if (context is BaseActivity<*, *>) {
                    context.onViewBound()
                }
                // Clearing the reference stops the completion poll from updating this dialog's
                // buttons.
                upgradeDialog = null
            }
            .create(context)
        upgradeDialog = dialog
        dialog?.show()
    }

    /**
     * 打开应用市场，以便用户可以下载或更新应用程序。
     *
     * @param context 应用程序的上下文。
     * @param packageName 要打开应用市场的应用程序包名。
     * @return 如果成功打开应用市场则返回 true，否则返回 false。
     */
    private fun openAppMarket(context: Context, packageName: String): Boolean {
        return try {
            val uri = if (packageName.startsWith("market://")) {
                Uri.parse(packageName)
            } else {
                Uri.parse("market://details?id=$packageName")
            }
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            true
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 使用浏览器打开指定 URL。
     * @param context 应用程序的上下文。
     * @param url 要打开的 URL。
     */
    private fun openInBrowser(context: Context, url: String) {
        try {
            // Errors from parsing or starting the activity are printed and otherwise ignored.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /** 启动轮询任务 */
    private fun scheduleCompletedCheck(downloadUrl: String, downloadId: Long) {
        // 取消之前可能存在的任务
        completedJob?.cancel()
        // Polls by URL every checkInterval ms after a 100 ms start, for up to 3600000 ms (one
        // hour). On completion it installs, sets the install label and cancels itself; otherwise
        // it hides cancel and shows progress.
        completedJob = AppCoroutineScope.startPollingTask(
            checkTimeoutMs = 3600000,
            initialDelay = 100,
            intervalMs = checkInterval,
            checkTask = {
                val activity = BaseApplication.application
                val downloadBean = SystemDownloadUtils.findDownloadByUrl(activity, downloadUrl)
                if (downloadBean.isCompleted && File(downloadBean.filePath.orEmpty()).exists()) {
                    // 下载完成
                    SystemDownloadUtils.installFile(activity, File(downloadBean.filePath.orEmpty()))
                    // Relabels the button so the next click takes the install branch of
                    // showUpgradeDialog.
                    upgradeDialog?.applyToView<TextView>(R.id.btn_confirm) {
                        it.post {
                            it.setText(R.string.common_upgrade_install)
                        }
                    }
                    completedJob?.cancel()
                    completedJob = null
                    return@startPollingTask true
                }
                val downloadProgress = SystemDownloadUtils.getDownloadProgress(activity, downloadId)
                upgradeDialog?.apply {
                    applyToView<TextView>(R.id.btn_cancel) {
                        it.post {
                            it.setGone()
                        }
                    }
                    applyToView<TextView>(R.id.btn_confirm) {
                        it.post {
                            // A progress of "45" gives the downloading text followed by " 45%"; a
                            // null or empty progress shows the text alone.
                            it.setText(activity.getString(R.string.common_upgrade_downloading) + if (downloadProgress.isNullOrEmpty()) "" else " $downloadProgress%")
                            val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
                            layoutParams.marginStart = dpToPxInt(8f)
                            it.layoutParams = layoutParams
                        }
                    }
                }
                return@startPollingTask true
            }
        )
    }

    /** 启动进度轮询任务 */
    private fun scheduleProgressCheck() {
        // Without a download dialog there is nothing to update, so no poll starts. Unlike the
        // completion poll, no timeout is passed.
        if (downloadDialog == null) return
        // 取消之前可能存在的任务
        progressJob?.cancel()
        progressJob = AppCoroutineScope.startPollingTask(
            initialDelay = 100,
            intervalMs = checkInterval,
            checkTask = {
                updateDownloadProgress()
                return@startPollingTask true
            },
            onComplete = {
            }
        )
    }

    /** 更新下载进度 */
    private fun updateDownloadProgress() {
        // A null id, e.g. after showDownloadDialog reset it, ends polling.
        val currentDownloadId = downloadId ?: run {
            // 取消之前可能存在的任务
            progressJob?.cancel()
            progressJob = null
            return
        }
        val activity = BaseApplication.application
        // Looks the record up by id, whereas the completion poll looks it up by URL.
        val downloadBean = SystemDownloadUtils.getDownloadBean(activity, currentDownloadId)
        // On completion only the label changes to install; installing waits for the user's click.
        if (downloadBean.isCompleted && File(downloadBean.filePath.orEmpty()).exists()) {
            // 下载完成
            downloadDialog?.applyToView<TextView>(R.id.btn_confirm) {
                it.post {
                    it.setText(R.string.common_upgrade_install)
                }
            }
            // 取消之前可能存在的任务
            progressJob?.cancel()
            progressJob = null
            return
        }
        val downloadProgress = SystemDownloadUtils.getDownloadProgress(activity, currentDownloadId)
        // setConfirmText also hides cancel and sets the margin on every tick.
        setConfirmText(activity.getString(R.string.common_upgrade_downloading) + if (downloadProgress.isNullOrEmpty()) "" else " $downloadProgress%")
    }

    /**
     * 应用版本信息中的配置（即bean中的remark）
     */
    private fun applyConfig(remark: String?) {
        // Only remark text starting with "{" is treated as JSON config.
        if (remark?.startsWith("{") == true) { //判断remark是否是json结构，如果是则进行打印机配置的写入
            savePrinterConfig(remark)
        }
    }

    /**
     * 将remark中的printerConfig字段保存到本地
     */
    private fun savePrinterConfig(remark: String) {
        // Malformed JSON returns without writing. A missing printerConfig key gives optInt's 0,
        // which is still stored.
        val printerConfig = runCatching { JSONObject(remark).optInt("printerConfig") }.getOrElse { return }
        AppSettings.putInt("printerConfig", printerConfig)
    }

    /**
     * 比较服务端版本是否比当前服务新（用于版本中是否存在特殊字符的场景）
     * @param serverVersionCode 服务端版本
     * @param currentVersionCode 当前版本号
     * @return Boolean
     */
    fun isNewerVersionCode(serverVersionCode: String, currentVersionCode: String): Boolean {
        // Dots are stripped from the server value only, so it can be "2.1.0" (210) against the
        // installed code 209, which gives true. Empty, non-numeric or out-of-range input gives
        // false.
        if (TextUtils.isEmpty(serverVersionCode)) return false
        try {
            val serverVersion = Integer.parseInt(serverVersionCode.replace(".", ""))
            val currentVersion = Integer.parseInt(currentVersionCode)
            Log.d(
                "dev======版本更新",
                "服务器：$serverVersion   当前：$currentVersionCode" + "    是否需要更新：${serverVersion > currentVersion}"
            )
            return serverVersion > currentVersion
        } catch (e: Exception) {
            Log.e("dev======版本更新", "错误：" + e.message)
            e.printStackTrace()
            return false
        }
    }

    /**
     * 判断是否为较新的版本。用于语义化版本号，如：1.0.1
     * @param nVer 新版本
     * @param oVer 当前版本
     * @return true：有新版本（或前 bit 位版本相同），false：没有新版本
     */
    fun isNewerVersion(nVer: String, oVer: String, bit: Int = 3): Boolean {
        // Compares the first bit dot-separated parts as integers, with non-numeric parts counted
        // as 0. Equal prefixes return true. Fewer than bit parts on either side returns false,
        // e.g. "1.0" with bit 3.
        if (nVer.isEmpty() || oVer.isEmpty()) return false
        // 判断是否为较新的版本
        val newV = nVer.split("[.]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val oldV = oVer.split("[.]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (newV.size >= bit && oldV.size >= bit) {
            for (i in 0 until bit) {
                val n = newV[i].toIntOrNull() ?: 0
                val o = oldV[i].toIntOrNull() ?: 0
                // The first differing part decides, e.g. "1.2.0" against "1.1.9" returns true at
                // the second part.
                if (n > o) {
                    return true
                } else if (n < o) {
                    return false
                }
            }
            return true
        }
        return false
    }
}
