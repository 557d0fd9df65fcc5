/*
 * Runs a three-stage network check and shows it: device connectivity, a trace run by
 * NetDiagnosisTask, then timing of API requests reported through recordResult. start records the
 * connectivity result and launches the task with this view as its listener. The task's flag
 * callbacks are read by onLog, which settles the trace stage and starts the API timer. Each stage
 * stores a TraceModel in results under its own key, and updateStatus shows the first failing one.
 * The mail button encodes all results into a report file on a background coroutine, then mails it
 * with MailSender or, on failure, offers a share chooser.
 */
package com.wellelin.seakit.diagnosis.view

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.ui.LayoutNetworkTraceBinding
import network.NetworkUtil
import com.jakewharton.rxbinding4.view.clicks
import com.wellelin.seakit.bean.MailServiceBean
import com.wellelin.seakit.diagnosis.R
import com.wellelin.seakit.diagnosis.task.DiagnosisTask
import com.wellelin.seakit.diagnosis.task.NetDiagnosisTask
import com.wellelin.seakit.util.AppUtils
import com.wellelin.seakit.util.Base64Codec
import com.wellelin.seakit.util.mailsender.MailMessage
import com.wellelin.seakit.util.mailsender.MailSender
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class NetDiagnosisView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), DiagnosisTask.DiagnosisListener {

    private val binding = LayoutNetworkTraceBinding.bind(
        inflate(
            context, R.layout.seakit_layout_network_trace, this
        )
    )

    /**
     * Holds one entry per stage, keyed by the RESULT_* constants. Each stage overwrites its own
     * entry, and the report writes the entries in HashMap iteration order.
     */
    private val results = HashMap<String, TraceModel>()

    /**
     * These three flags start as true and are set by task callbacks before onLog reads them. A
     * check whose callback never arrives counts as passed.
     */
    private var networkConnected = true

    private var domainParseOk = true

    private var socketConnected = true

    /**
     * Holds the first failure reason in the API stage; later assignments are skipped because each
     * one checks that it is still empty. onLog resets it.
     */
    private var errorMessage = ""

    /**
     * Collects each API request's result text for the report; onLog replaces it with a new
     * builder.
     */
    private var traceLog = StringBuilder()

    /**
     * The SupervisorJob keeps one failed child from cancelling the others. release cancels this
     * scope, after which saveData launches nothing.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    companion object {
        private const val RESULT_NET_KEY = "result_net"

        private const val RESULT_TRACE_KEY = "result_trace"

        private const val RESULT_API_KEY = "result_api"
    }

    /**
     * Report files are created under this directory, which saveData creates on first use.
     */
    private val cachePath = context.getExternalFilesDir("cache")?.path + "/seakit/cache"

    private var diagnosisTask: NetDiagnosisTask? = null

    private var reportFile: File? = null

    /**
     * Set by onTime; onLog treats a value above 5000 as a slow network.
     */
    private var traceLatency = 0L

    /**
     * Set once in onLog, so every API request's elapsed time is measured from this single point,
     * not from its own start.
     */
    private var requestStartTime = 0L

    private var totalElapsed = 0L

    /**
     * Counts recordResult calls since onLog and is compared against apiCount to detect the end of
     * the API stage.
     */
    private var requestCount = 0

    private var apiCount = 0

    private var listener: DiagnosisListener? = null

    private var mailService: MailServiceBean? = null

    /**
     * onDetailChanged fires in start with the current detail mode, onTraceStart fires when the
     * trace stage ends, and onFinished fires when the API stage ends.
     */
    interface DiagnosisListener {
        fun onFinished()

        fun onDetailChanged(isDebug: Boolean)

        fun onTraceStart()
    }

    private var showDetail: Boolean = false

    /**
     * Exactly one of the detailed log scroll view and the summary container is visible after each
     * call.
     */
    fun setShowDetail(showDetail: Boolean) {
        this.showDetail = showDetail
        if (showDetail) {
            binding.dialogContainer.visibility = View.GONE
            binding.scrollView.visibility = View.VISIBLE
        } else {
            binding.scrollView.visibility = View.GONE
            binding.dialogContainer.visibility = View.VISIBLE
        }
    }

    init {
        // Binds the mail button at construction, so a click can come before start has set
        // mailService.
        bindMailButton()
    }

    private fun bindMailButton() {
        binding.mailBtn.clicks().subscribe {
            onMailClicked()
        }
    }

    /**
     * Needs a FragmentActivity in the context chain; without one a click does nothing. When write
     * permission is missing it only requests both storage permissions, so saving waits for a later
     * tap.
     */
    private fun onMailClicked() {
        getActivity()?.let {
            if (ContextCompat.checkSelfPermission(
                    it, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    it, arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 100
                )
            } else {
                saveData()
            }
        }
    }

    /**
     * Shows the loading indicator, creates a fresh timestamp-named report file, writes the report
     * and then calls sendMail. Any failure shows the save-error toast and hides the loading
     * indicator.
     */
    private fun saveData() {
        scope.launch {
            withContext(Dispatchers.Main) { showLoading() }
            val fileName = "network${System.currentTimeMillis()}.data"
            // Each save gets a new timestamp-named file; the report is written into it before
            // sending.
            reportFile = File(cachePath, fileName)
            reportFile?.apply {
                if (!exists()) {
                    parentFile?.mkdirs()
                    createNewFile()
                }
            }
            // A report that cannot be written, or a failure thrown from sendMail, reaches this
            // handler. It reports the error and hides the loading indicator.
            runCatching {
                // Observable.create runs writeResultsAsync on this coroutine's thread when
                // blockingFirst subscribes. blockingFirst returns the first emitted value, or
                // false if none came, and rethrows an onError. check then throws on false.
                check(Observable.create<Boolean> { writeResultsAsync(it) }.blockingFirst(false))
                // Switches to the main thread because sendMail touches views and shows toasts.
                withContext(Dispatchers.Main) { sendMail() }
            }.getOrElse {
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        context,
                        context.getString(R.string.seakit_netdiagno_save_error),
                        Toast.LENGTH_SHORT
                    ).show()
                    hideLoading()
                }
            }
        }
    }


    /**
     * Builds a MailMessage from mailService with reportFile as its only attachment and sends it
     * inside the activity's lifecycleScope. On success it deletes the file and clears reportFile.
     * On error it logs, then opens a share chooser with the file attached.
     */
    private fun sendMail() {
        val mailServiceBean = this.mailService
        // Without mail settings nothing is sent, and the report file stays on disk.
        if (mailServiceBean == null) {
            hideLoading()
            Toast.makeText(
                context, context.getString(R.string.seakit_netdiagno_mail_empty), Toast.LENGTH_SHORT
            ).show()
            return
        }
        val file = reportFile
        if (file != null) {
            val mailMessage = MailMessage().apply {
                mailServerHost = mailServiceBean.mailServerHost
                mailServerPort = mailServiceBean.mailServerPort
                fromAddress = mailServiceBean.fromAddress
                password = mailServiceBean.password
                toAddress = mailServiceBean.toAddress
                ccAddress = mailServiceBean.ccAddress
                bccAddress = mailServiceBean.bccAddress
                subject = "网络诊断反馈"
                content = ""
                val attachments = ArrayList<File>()
                attachments.add(file)
                setAttachments(attachments)
            }
            // The send runs on the activity's lifecycle scope, not this view's scope, so release
            // does not cancel it.
            getActivity()?.lifecycleScope?.launch(Dispatchers.Default) {
                // The callbacks use post to hide the loading indicator on the view's UI thread.
                MailSender.instance.send(mailMessage, success = {
                    post { hideLoading() }
                    file.delete()
                    reportFile = null
                    getActivity()?.lifecycleScope?.launch(Dispatchers.Main) {
                        Toast.makeText(
                            context,
                            context.getString(R.string.seakit_netdiagno_feedback_success),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }, error = {
                    Log.e("Acme Net Diagnosis", "反馈失败：$it")
                    post { hideLoading() }
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "application/octet-stream"
                    intent.putExtra(Intent.EXTRA_EMAIL, mailMessage.toAddress.toTypedArray())
                    intent.putExtra(Intent.EXTRA_SUBJECT, mailMessage.subject)
                    intent.putExtra(Intent.EXTRA_TEXT, mailMessage.content)
                    val uri = FileProvider.getUriForFile(
                        context, AppUtils.getPackageName() + ".provider", file
                    )
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(
                        Intent.createChooser(
                            intent, context.getString(R.string.seakit_netdiagno_choose_mail)
                        ).apply {
                            // The chooser also needs FLAG_ACTIVITY_NEW_TASK because context may
                            // not be an Activity. The FileProvider authority above must match a
                            // provider declared under the package name plus ".provider".
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        })
                })
            }
        }
    }

    /**
     * Unwraps baseContext until it finds a FragmentActivity. For example, a ContextThemeWrapper
     * around an activity returns that activity. A chain that ends in a non-wrapper returns null.
     */
    private fun getActivity(): FragmentActivity? {
        var context = getContext()
        while (context is ContextWrapper) {
            if (context is FragmentActivity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    /**
     * Checks network, then trace, then API, and shows the first failing stage's message. If that
     * failing stage has an empty message, it shows the no-error text instead. For example, with
     * the trace and API both failed, only the trace message appears.
     */
    private fun updateStatus() {
        results[RESULT_NET_KEY]?.let {
            if (!it.isSuccess) {
                val msg = it.message
                binding.statusResult.text = if (TextUtils.isEmpty(msg)) {
                    context.getString(R.string.seakit_netdiagno_no_error)
                } else {
                    msg
                }
                return
            }
        }
        results[RESULT_TRACE_KEY]?.let {
            if (!it.isSuccess) {
                val msg = it.message
                binding.statusResult.text = if (TextUtils.isEmpty(msg)) {
                    context.getString(R.string.seakit_netdiagno_no_error)
                } else {
                    msg
                }
                return
            }
        }
        // A missing API entry, or a successful one, yields "" and so the no-error text.
        val msg = results[RESULT_API_KEY]?.let {
            if (!it.isSuccess) it.message else ""
        } ?: ""
        binding.statusResult.text = if (TextUtils.isEmpty(msg)) {
            context.getString(R.string.seakit_netdiagno_no_error)
        } else {
            msg
        }
    }

    /**
     * Formats each entry as "key：message", then result, encodes the text in Base64, and splits the
     * code into numbered chunks. It encodes the framed text in Base64 again and writes it to
     * reportFile. It emits the write result, or onError when encoding throws.
     */
    private fun writeResultsAsync(emitter: ObservableEmitter<Boolean>) {
        try {
            val sb = StringBuilder()
            val it = results.entries.iterator()
            while (it.hasNext()) {
                val next = it.next()
                val messageText = next.value.message
                val result = next.value.result
                sb.append(next.key).append("：").append(messageText)
                sb.append("\n").append(result).append("\n\n")
            }
            val bytes = Base64Codec.encode(sb.toString().toByteArray())
            // Split the encoded report into numbered 500-character chunks between start/end markers
            val limit = 500
            // Rounds up to whole chunks: 1200 characters give 1200/500 = 2 plus 1 for the
            // remainder, so total is 3. The slices are 0–499, 500–999 and 1000–1199.
            var total = bytes.length / limit
            if (bytes.length % limit > 0) {
                total++
            }
            val output = StringBuilder()
            repeat(total) { i ->
                if (i == 0) {
                    output.append("======================start======================").append("\n")
                } else {
                    output.append("\n\n")
                }
                // The chunk index is placed directly before its text with no separator.
                output.append(i)
                if (i != total - 1) {
                    output.append(bytes.substring(i * limit, (i + 1) * limit))
                } else {
                    output.append(bytes.substring(i * limit))
                    output.append("\n").append("======================end======================")
                }
            }
            // The second encoding covers the markers and indexes too, so the file holds one Base64
            // string.
            val success = writeFile(reportFile, Base64Codec.encode(output.toString().toByteArray()))
            emitter.onNext(success)
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(e)
        }
        emitter.onComplete()
    }

    /**
     * Overwrites the file and returns true only if opening and writing succeeded. A null file
     * makes FileOutputStream throw, and the method returns false.
     */
    private fun writeFile(file: File?, content: String): Boolean {
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
            fos.write(content.toByteArray())
        } catch (e: Throwable) {
            e.printStackTrace()
            return false
        } finally {
            fos?.close()
        }
        return true
    }

    override fun onTime(time: Long) {
        this.traceLatency = time
    }

    override fun onDomainParsed(isDomainParseOk: Boolean) {
        this.domainParseOk = isDomainParseOk
    }

    /**
     * Appends the task's output text to the detailed log.
     */
    override fun onResult(result: String) {
        binding.tvResult.append(result)
        binding.tvResult.requestFocus()
    }

    override fun onNetConnected(isNetConnected: Boolean) {
        this.networkConnected = isNetConnected
    }

    /**
     * Settles the trace stage using the first failing check, in a fixed order: network, domain
     * parsing, socket, then latency. For example, with all flags true and traceLatency 6000, it
     * records the slow-network message as a failure. It then resets the API-stage state and starts
     * the request timer.
     */
    override fun onLog(result: String) {
        var message = ""
        val success = if (!networkConnected) {
            message = "请检查WLAN或移动数据开关是否打开"
            false
        } else if (!domainParseOk) {
            message = "当前服务器不存在或异常，请稍后重试"
            false
        } else if (!socketConnected) {
            message = "网络无法连通，请检查安全管家->应用联网是否开启"
            false
        } else if (traceLatency > 5000) {
            message = "当前网络较慢，请切换其他网络重试"
            false
        } else {
            true
        }

        binding.tvResult.append(message)
        binding.tvResult.append("\n\n")
        val traceModel = TraceModel(success, message, result)
        results[RESULT_TRACE_KEY] = traceModel

        if (success) {
            binding.traceStatus.showSuccess()
            binding.leftLine.showSuccess()
        } else {
            binding.traceStatus.showFailure()
            binding.leftLine.showFailure()
        }
        binding.traceStatus.setBackgroundResource(R.drawable.seakit_shape_oval_f7f7f7)
        binding.statusResult.text = "访问站点可用性"
        binding.apiStatus.showRunning()
        // From here on, recordResult measures each request from this one timestamp.
        requestStartTime = System.currentTimeMillis()
        totalElapsed = 0L
        requestCount = 0
        errorMessage = ""
        traceLog = StringBuilder()

        listener?.onTraceStart()
    }

    override fun onSocketConnected(isSocketConnected: Boolean) {
        this.socketConnected = isSocketConnected
    }

    /**
     * Call once per API request after onLog. It adds the elapsed time since requestStartTime and
     * records the first failure reason. For example, with apiCount 3 and calls at 1000, 2000 and
     * 9000 ms, the third call gives 12000 / 3 = 4000 ms, which is a success.
     */
    fun recordResult(success: Boolean, result: String? = "") {
        requestCount++
        val nowTime = System.currentTimeMillis()
        totalElapsed += nowTime - requestStartTime

        if (!TextUtils.isEmpty(traceLog.toString())) {
            traceLog.append("\n")
        }
        traceLog.append(result).append("\n").append("*********").append("\n")

        // A successful request that arrives 5000 ms or more after the timer started still records
        // the too-slow reason.
        if (success && nowTime - requestStartTime >= 5000 && TextUtils.isEmpty(errorMessage)) {
            errorMessage = context.getString(R.string.seakit_netdiagno_site_too_slow)
        }
        if (!success && TextUtils.isEmpty(errorMessage)) {
            errorMessage = context.getString(R.string.seakit_netdiagno_too_many_or_server_failure)
        }

        // Completes once apiCount results have arrived, and with an apiCount of 0 or less the
        // first call completes. Each later call runs this block again.
        if (requestCount >= apiCount) {
            val apiResult = TraceModel()
            // Replaces the sum with the average in place; the 5000 ms threshold below applies to
            // this average.
            totalElapsed /= requestCount.toLong()
            if (totalElapsed >= 5000) {
                binding.apiStatus.showFailure()
                binding.rightLine.showFailure()
                apiResult.isSuccess = false
                apiResult.message = context.getString(R.string.seakit_netdiagno_site_too_slow)
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = context.getString(R.string.seakit_netdiagno_site_too_slow)
                }
            } else {
                binding.apiStatus.showSuccess()
                binding.rightLine.showSuccess()
                apiResult.isSuccess = true
                apiResult.message = ""
            }

            binding.apiStatus.setBackgroundResource(R.drawable.seakit_shape_oval_f7f7f7)
            traceLog.append(context.getString(R.string.seakit_netdiagno_average_request_time))
                .append(totalElapsed).append("ms")

            apiResult.result = traceLog.toString()
            results[RESULT_API_KEY] = apiResult

            binding.tvResult.append("result_api：" + apiResult.message)
            binding.tvResult.append("\n\n")
            binding.tvResult.append(apiResult.result)
            binding.tvResult.append("\n\n")

            // The mail button appears only once the API stage has completed.
            binding.traceTv.visibility = View.GONE
            binding.mailBtn.visibility = View.VISIBLE
            updateStatus()
            listener?.onFinished()
        }
    }

    fun showLoading() {
        binding.loading.alpha = 1f
        binding.loading.stateListAnimator
    }

    fun hideLoading() {
        binding.loading.alpha = 0f
        binding.loading
    }

    /**
     * Cancels this view's scope, so a save still running stops. It also clears the listener, so no
     * more callbacks reach the caller.
     */
    fun release() {
        hideLoading()
        diagnosisTask?.release()
        diagnosisTask = null
        listener = null
        scope.cancel()
    }

    /**
     * Stores mailService, apiCount and listener before the task starts, because the task's
     * callbacks lead to code that reads them. Text is appended to tvResult without clearing it.
     */
    fun start(
        isAgreePrivacy: Boolean,
        domains: ArrayList<String>?,
        apiCount: Int,
        mailServiceBean: MailServiceBean?,
        listener: DiagnosisListener
    ) {
        this.mailService = mailServiceBean
        this.apiCount = apiCount
        this.listener = listener
        listener.onDetailChanged(showDetail)

        val isNetConnected = NetworkUtil.isNetworkConnected(context)
        val networkResult = TraceModel().apply {
            isSuccess = isNetConnected
            message = if (isNetConnected) "" else "请检查WLAN或移动数据开关是否打开"
            result = if (isNetConnected) "开关正常" else "开关异常"
        }
        results[RESULT_NET_KEY] = networkResult

        if (isNetConnected) {
            binding.networkStatus.showSuccess()
        } else {
            binding.networkStatus.showFailure()
        }
        binding.networkStatus.setBackgroundResource(R.drawable.seakit_shape_oval_f7f7f7)

        binding.traceStatus.showRunning()
        binding.statusResult.text = "网络连通性"
        binding.tvResult.append("result_net：" + networkResult.message)
        binding.tvResult.append("\n")
        binding.tvResult.append(networkResult.result)
        binding.tvResult.append("\n\n")

        binding.tvResult.append("result_trace：\n")
        // The task gets this view as its listener, so its callbacks drive onLog and the trace
        // stage.
        diagnosisTask = NetDiagnosisTask(
            context, isAgreePrivacy, domains, this
        ).also {
            it.start()
        }
    }
}
