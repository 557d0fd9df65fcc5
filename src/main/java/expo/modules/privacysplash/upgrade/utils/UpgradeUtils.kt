/*
 * Shows upgrade prompts for the installed app and drives the download of a newer package. The
 * snackbar entry points compare a server version string with the installed version code and show a
 * red bar whose action opens a URL in the browser. checkAndShowUpgrade fills missing fields from a
 * JSON remark, decides whether an update is due, and shows a full-screen dialog. Its confirm
 * button hands off to the browser or app market, or enqueues a DownloadManager download that a
 * coroutine then polls by URL, updating the button until the file opens. The singleton keeps one
 * dialog, one URL and one polling job, and dismissing the dialog clears all three.
 */
package expo.modules.privacysplash.upgrade.utils

import android.app.Activity
import android.app.Dialog
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.google.android.material.snackbar.Snackbar

import expo.modules.privacysplash.R
import expo.modules.privacysplash.upgrade.bean.VersionBean

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

object UpgradeUtils {
    /** 是否启用调试日志 */
    var debugEnabled = false

    /** 轮询进度的间隔（毫秒） */
    var pollIntervalMillis = 1000L

    /**
     * Main.immediate keeps the polling loop's view updates on the main thread, and SupervisorJob
     * stops one failed launch from cancelling the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Holds the single polling job; checkDownloadCompleted replaces it and onDialogDismissed
     * cancels it.
     */
    private var downloadJob: Job? = null
    /**
     * Set only after the dialog is shown and cleared on dismissal, so a non-null value marks the
     * dialog that is currently open.
     */
    private var upgradeDialog: Dialog? = null
    /**
     * Set when a download is enqueued, so a later click on the install label can find that
     * download's record by URL.
     */
    private var downloadUrl: String? = null
    private const val TAG = "UpgradeUtils"

    fun showDevPackageSnackbar(
        view: View,
        version: String,
        url: String,
        showText: String? = null,
        maxLine: Int = 1,
        duration: Int = Snackbar.LENGTH_INDEFINITE,
        block: (() -> Unit)? = null
    ) {
        // A null or empty showText falls back to the built-in message, so a blank server text
        // still shows a prompt.
        val text = showText.takeIf { it.isNullOrEmpty().not() } ?: "有新的开发包，请及时更新体验！"
        showSnackbar(view, version, url, text, maxLine, duration, block)
    }

    fun showConnectorSnackbar(
        view: View,
        version: String,
        url: String,
        showText: String? = null,
        maxLine: Int = 1,
        duration: Int = Snackbar.LENGTH_INDEFINITE,
        block: (() -> Unit)? = null
    ) {
        val text = showText.takeIf { it.isNullOrEmpty().not() } ?: "有新的对接包，请及时更新体验！"
        showSnackbar(view, version, url, text, maxLine, duration, block)
    }

    fun showFirVersionDialog(
        rootView: View,
        versionText: String,
        downloadUrl: String,
        changelogText: String?,
        changelogLineCount: Int,
    ) {
        // The changelog becomes the snackbar text and its line count the snackbar's maxLines, with
        // the default indefinite duration.
        showDevPackageSnackbar(rootView, versionText, downloadUrl, changelogText, changelogLineCount)
    }

    private fun showSnackbar(
        view: View,
        version: String,
        url: String,
        text: String,
        maxLine: Int,
        duration: Int,
        block: (() -> Unit)?
    ) {
        val context = view.context
        val currentVersionCode = AppVersionHelper.getVersionCode(context)
        Log.d(TAG, "对接包版本检查 version=$version currentVersionCode=$currentVersionCode")
        // For example, server "1.2.3" becomes 123 against version code 120 and the bar is shown;
        // an older or unparsable version shows nothing and the callback never runs.
        if (!isVersionNewer(version, currentVersionCode.toString())) return

        val snackbar = Snackbar.make(view, text, duration)
            .setBackgroundTint(Color.parseColor("#ff2121"))
            .setAction("立即更新") { openUrlFromSnackbar(url, it) }
            .addCallback(object : Snackbar.Callback() {
                // The callback fires on every kind of dismissal, including an action click, a
                // swipe or a replacement by another snackbar.
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    block?.invoke()
                    super.onDismissed(transientBottomBar, event)
                }
            })

        // The limit goes on the Material snackbar's own text view, so long text is cut to maxLine
        // lines.
        snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).maxLines = maxLine
        snackbar.show()
    }

    private fun openUrlFromSnackbar(url: String, v: View) {
        openInBrowser(url = url, context = v.context)
    }

    private fun openInBrowser(context: Context, url: String) {
        runCatching {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                // NEW_TASK is needed because the context may not be an activity. If no app handles
                // the URL, the error is only logged.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
            context.startActivity(intent)
        }.onFailure {
            Log.e(TAG, "打开浏览器失败", it)
        }
    }

    /**
     * Returns true only when the dialog was requested. A supplied block replaces the version check
     * entirely.
     */
    fun checkAndShowUpgrade(context: Activity?, bean: VersionBean?, block: (() -> Boolean)? = null): Boolean {
        if (context == null || bean == null) return false

        // Mutates the bean, so fields taken from the remark are in place before the check and the
        // dialog.
        fillRemarkFields(bean)

        // A null internal_version becomes "", which isVersionNewer treats as not newer.
        val needUpdate = block?.invoke() ?: isVersionNewer(bean.internal_version.orEmpty(), AppVersionHelper.getVersionCode(context).toString())
        return if (needUpdate) {
            showUpgradeDialog(context, bean)
            true
        } else {
            false
        }
    }

    fun showUpgradeDialog(context: Activity, bean: VersionBean) {
        // While a dialog is open, further calls are ignored, so at most one dialog shows at a
        // time.
        if (upgradeDialog?.isShowing == true) return

        val remarkJson = parseRemarkJson(bean.remark)
        val isPublished = bean.is_published == "1"
        // The update is forced only for published beans: strategy "2" always forces it, and "3"
        // forces it when the installed version name appears in history_version.
        val forceUpgrade = isPublished && when (bean.upgrading_strategy) {
            "2" -> true // 强制更新
            "3" -> {
                !bean.history_version?.firstOrNull { it == AppVersionHelper.getVersionName(context) }.isNullOrEmpty()
            }
            else -> false
        }

        // Falls back from update_title to update_content to the default string. The text goes into
        // the content view, since the title view is hidden.
        val updateTitle = bean.update_title.takeIf { it.isNullOrEmpty().not() }
            ?: bean.update_content.takeIf { it.isNullOrEmpty().not() }
            ?: context.getString(R.string.dialog_upgrade_default_title)

        val view = LayoutInflater.from(context).inflate(R.layout.upgrade_dialog, null, false)
        val dialog = Dialog(context, R.style.Theme_UpgradeDialog).apply {
            setContentView(view)
            // A forced dialog cannot be closed by Back or by an outside tap.
            setCancelable(forceUpgrade.not())
            setCanceledOnTouchOutside(forceUpgrade.not())
        }

        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val btnCancel = view.findViewById<TextView>(R.id.btn_cancel)
        val btnConfirm = view.findViewById<TextView>(R.id.btn_confirm)

        tvTitle.visibility = View.GONE
        tvContent.text = updateTitle

        btnCancel.text = context.getString(R.string.dialog_upgrade_negative)
        btnCancel.visibility = if (forceUpgrade) View.GONE else View.VISIBLE
        btnCancel.setOnClickListener { dismissDialog(dialog, it) }

        btnConfirm.text = context.getString(R.string.dialog_upgrade_positive)
        val layoutParams = btnConfirm.layoutParams as ViewGroup.MarginLayoutParams
        // The confirm button gets an 8dp margin when the cancel button is hidden and 4dp when it
        // is shown.
        layoutParams.marginStart = dpToPx(context, if (forceUpgrade) 8f else 4f)
        btnConfirm.layoutParams = layoutParams

        btnConfirm.setOnClickListener { onUpgradeButtonClicked(context, bean, remarkJson, forceUpgrade, dialog, it) }
        // Every dismissal, by button, Back or the activity's destruction, resets the shared state
        // and stops polling.
        dialog.setOnDismissListener { onDialogDismissed(it) }
        // The dialog goes with its activity, so a later start can show it again.
        (context as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) dialog.dismiss()
        })

        dialog.show()
        // The window is resized after show() so it fills the screen.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Stored only after show(), which the isShowing guard at the top depends on.
        upgradeDialog = dialog
    }

    /**
     * The button's state is read from its label. The install label means a download finished, a
     * label containing the downloading text means one is running, and any other label starts a
     * download.
     */
    private fun onUpgradeButtonClicked(
        activity: Activity, bean: VersionBean, remarkJson: JSONObject?,
        forceUpgrade: Boolean, dialog: Dialog, view: View
    ) {
        val btnConfirm = view as TextView
        val text = btnConfirm.text.toString()
        if (text == activity.getString(R.string.common_upgrade_install)) {
            // Looks up the record by the stored URL; if the file is unfinished or missing, the
            // download is restarted instead of opening the file.
            val data = SystemDownloadUtils.getDownloadDataByUrl(activity, downloadUrl.orEmpty())
            if (!data.isCompleted || !File(data.filePath.orEmpty()).exists()) {
                startDownload(activity, bean, remarkJson, btnConfirm, forceUpgrade)
                return
            }
            SystemDownloadUtils.openFile(activity, File(data.filePath.orEmpty()))
            // A forced dialog stays open after the installer opens, so the user cannot skip the
            // upgrade.
            if (forceUpgrade.not()) {
                dialog.dismiss()
            }
        } else if (!text.contains(activity.getString(R.string.common_upgrade_downloading))) {
            startDownload(activity, bean, remarkJson, btnConfirm, forceUpgrade)
        }
    }

    private fun onDialogDismissed(di: DialogInterface) {
        upgradeDialog = null
        downloadUrl = null
        downloadJob?.cancel()
        downloadJob = null
    }

    private fun dismissDialog(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    private fun startDownload(
        activity: Activity,
        bean: VersionBean,
        remarkJson: JSONObject?,
        btnConfirm: TextView,
        forceUpgrade: Boolean
    ) {
        // A download_url on the bean takes precedence over the one in the remark.
        val downloadUrl = resolveDownloadUrl(bean, remarkJson)
        // With no URL, the store page for the package name opens; with neither a URL nor a package
        // name, the click does nothing.
        if (downloadUrl.isBlank()) {
            val packageName = resolvePackageName(bean, remarkJson)
            if (packageName.isNotBlank()) {
                openInMarket(activity, packageName)
            }
            // 下载链接和包名都为空时不处理
            return
        }

        if (debugEnabled) {
            Log.i(TAG, "下载链接：$downloadUrl")
        }

        // Either flag sends the URL to the browser instead of DownloadManager.
        val openWebViewIfApk = bean.openWebViewIfApk || remarkJson?.optBoolean("openWebViewIfApk") == true
        if (openWebViewIfApk) {
            if (debugEnabled) {
                Log.i(TAG, "打开浏览器下载")
            }
            openInBrowser(activity, downloadUrl)
            return
        }

        val data = SystemDownloadUtils.getDownloadDataByUrl(activity, downloadUrl)
        val file = File(data.filePath.orEmpty())

        if (data.isCompleted && file.exists()) {
            // 已下载且文件存在
            SystemDownloadUtils.openDownload(activity, data)
            btnConfirm.setText(R.string.common_upgrade_install)
            if (debugEnabled) Log.i(TAG, "下载完成且文件存在")
            return
        }

        // && binds tighter than ||, so this covers a completed record whose file is gone and an
        // unfinished record with a positive id and no file. The stale record is removed and
        // execution falls through to a fresh enqueue.
        if (data.isCompleted && !file.exists() || !data.isCompleted && data.downloadId > 0 && data.downloadId != -1L && !file.exists()) {
            if (debugEnabled) Log.i(TAG, "下载记录存在但文件缺失，重新下载")
            val downloadManager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            downloadManager.remove(data.downloadId)
        } else if (data.downloadId > 0 && data.downloadId != -1L) {
            if (debugEnabled) Log.i(TAG, "文件下载中，跳过")
            btnConfirm.setText(R.string.common_upgrade_downloading)
            return
        }

        if (debugEnabled) Log.i(TAG, "开始下载")
        // The qualified name writes the shared field, since the local downloadUrl shadows it.
        this@UpgradeUtils.downloadUrl = downloadUrl
        scope.launch {
            // launch returns at once, so the forced label below is set before the enqueue runs
            // about 100 ms later.
            delay(100)
            val title = activity.getString(R.string.dialog_upgrade_notification_title)
            val enqueued = SystemDownloadUtils.enqueueDownload(activity, downloadUrl, title)
            checkDownloadCompleted(activity, downloadUrl, enqueued.downloadId, forceUpgrade)
        }

        // Only a forced dialog changes its label now; a non-forced one changes at the first poll
        // tick, which also hides the cancel button.
        if (forceUpgrade) {
            btnConfirm.setText(R.string.common_upgrade_downloading)
        }
    }

    private fun checkDownloadCompleted(context: Context, link: String, downloadId: Long, forceUpgrade: Boolean) {
        // Cancels any earlier poll, so only one job tracks downloads.
        downloadJob?.cancel()
        var elapsed = 0L
        downloadJob = scope.launch {
            // 最多轮询一小时
            while (elapsed <= 1000 * 60 * 60) {
                delay(pollIntervalMillis)
                elapsed += pollIntervalMillis
                val data = SystemDownloadUtils.getDownloadDataByUrl(context, link)
                val filePath = data.filePath.orEmpty()
                // Completion is detected by looking up the URL, while progress uses downloadId.
                if (data.isCompleted && File(filePath).exists()) {
                    SystemDownloadUtils.openFile(context, File(filePath))
                    upgradeDialog?.findViewById<TextView?>(R.id.btn_confirm)?.text =
                        context.getString(R.string.common_upgrade_install)
                    // Clears the shared job before leaving, so the next download starts with no
                    // job recorded.
                    downloadJob?.cancel()
                    downloadJob = null
                    break
                }
                // Progress is appended as, for example, " 42%"; a null or empty value shows only
                // the downloading text.
                val progress = SystemDownloadUtils.getDownloadProgress(context, downloadId)
                // Hiding cancel during a download removes the button that would dismiss the dialog
                // and stop polling.
                upgradeDialog?.findViewById<TextView?>(R.id.btn_cancel)?.visibility = View.GONE
                upgradeDialog?.findViewById<TextView?>(R.id.btn_confirm)?.apply {
                    text = context.getString(R.string.common_upgrade_downloading) +
                            if (progress.isNullOrEmpty()) "" else " $progress%"
                    val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.marginStart = dpToPx(context, 8f)
                    this.layoutParams = layoutParams
                }

                if (elapsed > 1000 * 60 * 60) break
            }
        }
    }

    /**
     * Converts dp to pixels and truncates; for example, 8dp at density 2.0 gives 16 px.
     */
    private fun dpToPx(context: Context, dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
    }

    private fun fillRemarkFields(bean: VersionBean) {
        // A remark that is not a JSON object leaves the bean unchanged.
        val remarkJson = parseRemarkJson(bean.remark) ?: return
        if (bean.download_url.isNullOrBlank()) {
            bean.download_url = remarkJson.optString("download_url")
        }
        if (bean.packageName.isNullOrBlank()) {
            bean.packageName = remarkJson.optString("packageName")
        }
        // Only fills blank fields; the flag can be switched on from the remark but never switched
        // off.
        if (!bean.openWebViewIfApk) {
            bean.openWebViewIfApk = remarkJson.optBoolean("openWebViewIfApk")
        }
    }

    private fun openInMarket(context: Context, packageName: String): Boolean {
        return runCatching {
            val uri = if (packageName.startsWith("market://")) {
                Uri.parse(packageName)
            } else {
                Uri.parse("market://details?id=$packageName")
            }
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            // Returns false when no app can open the market URI.
            true
        }.getOrElse { false }
    }

    private fun parseRemarkJson(remark: String?): JSONObject? {
        // Only text starting with "{" is parsed, and malformed JSON yields null instead of
        // throwing.
        if (remark == null || remark.startsWith("{").not()) return null
        return runCatching { JSONObject(remark) }.getOrNull()
    }

    private fun resolveDownloadUrl(bean: VersionBean, remarkJson: JSONObject?): String {
        return if (bean.download_url.isNullOrBlank()) {
            remarkJson?.optString("download_url").orEmpty()
        } else {
            bean.download_url.orEmpty()
        }
    }

    private fun resolvePackageName(bean: VersionBean, remarkJson: JSONObject?): String {
        return if (bean.packageName.isNullOrBlank()) {
            remarkJson?.optString("packageName").orEmpty()
        } else {
            bean.packageName.orEmpty()
        }
    }

    /**
     * 版本对比
     */
    fun isVersionNewer(server: String, current: String): Boolean {
        // Dots are removed before an integer comparison: "1.2.10" becomes 1210 against current 130
        // and returns true. Non-numeric input throws, is logged and returns false.
        if (TextUtils.isEmpty(server)) return false
        return try {
            val sv = server.replace(".", "").toInt()
            val cv = current.toInt()
            Log.d(TAG, "版本对比 server=$sv current=$cv needUpdate=${sv > cv}")
            sv > cv
        } catch (e: Exception) {
            Log.e(TAG, "版本对比失败: ${e.message}", e)
            false
        }
    }

    /**
     * 按位比较版本大小
     */
    fun isNewerVersionByParts(nVer: String, oVer: String, bit: Int = 3): Boolean {
        // Compares the first bit dot-separated parts as numbers. Equal versions return true; for
        // example, "1.2.3" against "1.2.3" gives true, and "1.3" with bit 3 gives false because it
        // has too few parts.
        if (nVer.isEmpty() || oVer.isEmpty()) return false
        // Limit 0 splits on every dot, and trailing empty parts, such as after "1.2.3.", are
        // dropped.
        val newParts = Regex("[.]").split(nVer, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
        val oldParts = Regex("[.]").split(oVer, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (newParts.size < bit || oldParts.size < bit) return false
        for (i in 0 until bit) {
            // 非数字部分按 0 处理
            val n = newParts[i].toIntOrNull() ?: 0
            val o = oldParts[i].toIntOrNull() ?: 0
            if (n > o) return true
            if (n < o) return false
        }
        // bit 层全部相等
        return true
    }
}
