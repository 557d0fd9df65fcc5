/*
 * Exercises the developer toolkit under Robolectric: its menu and the screens it opens, logcat
 * parsing and storage, request capture through the app's OkHttp client, weak-network simulation,
 * the viewers, scanning, the H5 record screen, and network diagnosis with its mail report. Outside
 * services run on loopback in this process: an HttpServer, and a thread that speaks just enough
 * SMTP to take one message. State is shared through the SeaKitConfig singleton, default
 * preferences, WeakNetworkController and the developer database. setUp therefore resets the
 * context, and some tests undo their changes in finally blocks. Background work is awaited with
 * idleUntil, which idles the main looper and sleeps between checks.
 */
package com.wellelin.seakit

import android.app.Application
import android.graphics.ImageFormat
import android.hardware.Camera
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size
import android.view.View
import androidx.paging.PagingSource
import androidx.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import com.sun.net.httpserver.HttpServer
import com.wellelin.seakit.activity.JsonActivity
import com.wellelin.seakit.activity.NetTimeActivity
import com.wellelin.seakit.activity.appinfo.AppInfoActivity
import com.wellelin.seakit.activity.appinfo.AppInfoPagingSource
import com.wellelin.seakit.activity.developer.DeveloperEvent
import com.wellelin.seakit.activity.developer.DeveloperPagingSource
import com.wellelin.seakit.activity.developer.DeveloperRepository
import com.wellelin.seakit.activity.developer.DeveloperViewModel
import com.wellelin.seakit.activity.dns.DnsPagingSource
import com.wellelin.seakit.activity.logcat.LogcatAdapter
import com.wellelin.seakit.activity.weaknet.WeakNetActivity
import com.wellelin.seakit.constant.SeaKitConfig
import com.wellelin.seakit.dao.DeveloperDatabase

import com.wellelin.seakit.logcat.LogEntry
import com.wellelin.seakit.scan.activity.ScanningActivity
import com.wellelin.seakit.scan.utils.ScanManager
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.wellelin.seakit.util.DeveloperHelper
import com.wellelin.seakit.view.JsonViewLayout
import com.wellelin.seakit.view.NetTraceView
import com.wellelin.seakit.util.weaknetwork.WeakNetworkController
import com.wellelin.seakit.util.weaknetwork.WeakNetworkEvent
import app.binding.WeakNetBinding
import app.binding.WebRecordBinding
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.net.InetSocketAddress
import java.net.UnknownHostException

@RunWith(RobolectricTestRunner::class)
class SeaKitTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Each test starts with the toolkit's context set to this test's application.
        SeaKitConfig.instance.context = app
    }

    /**
     * Loads one refresh page of up to 20 rows with no key. Any result other than Page fails the
     * test and shows the result.
     */
    private fun <T : Any> PagingSource<Int, T>.page(): List<T> = runBlocking {
        val result = load(PagingSource.LoadParams.Refresh(null, 20, false))
        (result as? PagingSource.LoadResult.Page)?.data ?: error("load failed: $result")
    }

    @Test
    fun menuListsEntriesByDebugModeAndOpensScreens() {
        // Without debug_mode the menu holds the basic entries and leaves out app_log.
        val plain = DeveloperPagingSource().page().map { it.type }
        assertTrue(plain.containsAll(listOf("app_info", "app_env", "dns", "net_diagnosis", "scan")))
        assertTrue("app_log" !in plain)
        // commit writes synchronously, so the next load already sees debug_mode and lists the
        // debug entries.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("debug_mode", true).commit()
        val debug = DeveloperPagingSource().page().map { it.type }
        assertTrue(debug.containsAll(listOf("app_request", "app_log", "h5_viewer", "mock_weak_net", "mini_program_log")))

        val menu = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val vm = DeveloperViewModel(DeveloperRepository())
        // onAction with ItemClicked starts the entry's screen from the given activity, which
        // Robolectric records.
        vm.onAction(DeveloperEvent.ItemClicked(menu, "app_info"))
        assertEquals(AppInfoActivity::class.java.name, shadowOf(menu).nextStartedActivity.component?.className)
        // net_diagnosis reaches the screen through the program's own provider
        vm.onAction(DeveloperEvent.ItemClicked(menu, "net_diagnosis"))
        assertEquals("com.wellelin.seakit.diagnosis.activity.NetDiagnosisActivity", shadowOf(menu).nextStartedActivity.component?.className)
    }

    @Test
    fun logcatLinesParseAndFilterByLevelAndText() {
        // A line in logcat's threadtime layout splits into six fields, with the padding around the
        // tag and the colon trimmed away.
        val entry = LogEntry.parser.parse("12-16 10:01:02.345  1234  5678 W MyTag  : disk is slow")!!
        assertEquals(listOf("12-16 10:01:02.345", "1234", "5678", "W", "MyTag", "disk is slow"),
            listOf(entry.time, entry.pid, entry.tid, entry.level, entry.tag, entry.message))
        // A line that does not match the layout yields null.
        assertNull(LogEntry.parser.parse("not a log line"))
        // Logcat's buffer header lines are listed so they can be skipped.
        assertTrue("--------- beginning of main" in LogEntry.parser.ignoredLines)

        val adapter = LogcatAdapter(app)
        adapter.addLog(entry)
        adapter.addLog(LogEntry.parser.parse("12-16 10:01:03.000  1234  5678 D Other: fine")!!)
        assertEquals(2, adapter.itemCount)
        // Level key W leaves only the W line of the two.
        adapter.setShowFilterKey("W")
        assertEquals(1, adapter.itemCount)
        // With key V the D line passes the level filter, and the text filter then keeps only the
        // line containing fine.
        adapter.setShowFilterKey("V")
        adapter.setFilterText("fine")
        assertEquals(1, adapter.itemCount)
    }

    @Test
    fun requestsPassingTheInterceptorAreCapturedAndMasked() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/api") { ex ->
            val body = """{"token":"abc","name":"abc","n":{"token":"x","k":1},"id":1}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            // The flag is set both in preferences and in the in-memory debugSettings map.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("debug_mode", true).putBoolean("app_request_debug", true).commit()
            SeaKitConfig.instance.debugSettings["app_request_debug"] = true
            // Values of keys named token are masked in stored bodies at any depth, as the stored
            // body below shows.
            SeaKitConfig.instance.blackList = listOf("token")
            // The app's own client, with the toolkit's interceptor that the program hands it.
            val local = "http://127.0.0.1:${server.address.port}"
            // Every request of the app's client is pointed at the local server.
            me.jessyan.retrofiturlmanager.RetrofitUrlManager.getInstance().setGlobalDomain(local)
            // This organization code must reappear later as a header in the cURL copy.
            com.wellelin.common.constant.AppConfig.instance.organizationCode = "org-9"
            // provideOkHttpClient builds the app's real client, which carries the toolkit's
            // capture interceptor.
            val client = com.wellelin.common.di.NetworkModule().provideOkHttpClient()
            client.newCall(Request.Builder().url("$local/api").build()).execute().close()
            val dao = DeveloperDatabase.getDatabase().requestCaptureDao()
            // The capture is stored asynchronously, so the query is retried up to 50 times, 100 ms
            // apart, until a row appears.
            val rows = runBlocking {
                var list = dao.getList(20, 0L, "app")
                repeat(50) { if (list.isEmpty()) { Thread.sleep(100); list = dao.getList(20, 0L, "app") } }
                list
            }
            assertEquals(1, rows.size)
            assertTrue(rows[0].url.endsWith("/api"))
            // Only blacklisted keys are masked. name keeps the value abc, which the token field
            // also held.
            assertEquals("""{"token":"Blacklist data","name":"abc","n":{"token":"Blacklist data","k":1},"id":1}""", rows[0].responseBody)

            // The capture screen from the developer menu: the row shows its time, which opens the timing viewer,
            // and its cURL copy carries the request's headers.
            val menu = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
            DeveloperViewModel(DeveloperRepository()).onAction(DeveloperEvent.ItemClicked(menu, "app_request"))
            val screen = Robolectric.buildActivity(com.wellelin.seakit.activity.request.RequestActivity::class.java,
                shadowOf(menu).nextStartedActivity).setup().get()
            val list = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(com.wellelin.seakit.R.id.recyclerview)
            // Rows are paged in the background, so the test waits until the list has a child.
            idleUntil { list.childCount > 0 }
            val row = list.getChildAt(0)
            val time = row.findViewById<android.widget.TextView>(com.wellelin.seakit.R.id.tv_request_time)
            assertTrue(time.isShown && time.text.isNotBlank())
            time.performClick()
            val timing = shadowOf(screen).nextStartedActivity
            assertEquals(NetTimeActivity::class.java.name, timing.component?.className)
            row.findViewById<View>(com.wellelin.seakit.R.id.tv_curl).performClick()
            // The cURL text is read back from the system clipboard, where the click put it.
            val curl = app.getSystemService(android.content.ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
            assertTrue(curl, curl.startsWith("curl -X GET '$local/api'") && curl.contains(" -H 'organization-code: org-9'"))
            // switching the developer mode off clears the captures
            DeveloperViewModel(DeveloperRepository()).onAction(DeveloperEvent.DeveloperChange(app, false))
            val left = runBlocking {
                var list = dao.getList(20, 0L, "app")
                // Unlike the first poll, this one also idles the main looper between reads, until
                // the table is empty or 50 tries have passed.
                repeat(50) { if (list.isNotEmpty()) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(100); list = dao.getList(20, 0L, "app") } }
                list
            }
            assertTrue(left.isEmpty())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun dnsScreenResolvesConfiguredDomains() {
        // localhost resolves locally, and each returned row must name the domain that was asked
        // for.
        SeaKitConfig.instance.domains = arrayListOf("localhost")
        val rows = DnsPagingSource().page()
        assertTrue(rows.isNotEmpty() && rows.all { it.domain == "localhost" })
        // The .invalid domain is reserved and does not resolve, so the paging source must report
        // Error instead of throwing.
        SeaKitConfig.instance.domains = arrayListOf("no-such-host.invalid")
        runBlocking {
            assertTrue(DnsPagingSource().load(PagingSource.LoadParams.Refresh(null, 20, false)) is PagingSource.LoadResult.Error)
        }
    }

    @Test
    fun weakNetSettingsReachTheInterceptor() {
        val activity = Robolectric.buildActivity(WeakNetActivity::class.java).setup().get()
        // The binding is taken from the first child of the content view, the layout the activity
        // set.
        val binding = WeakNetBinding.bind(activity.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) })
        binding.sw.isChecked = true
        // Switching on and picking the timeout option makes the controller hold a 2000 ms timeout
        // and stores the option's view id under net_checked_id.
        binding.rbTimeout.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(WeakNetworkController.instance.enabled.get())
        assertEquals(WeakNetworkEvent.NetworkTimeout(2000), WeakNetworkController.instance.event)
        assertEquals(binding.rbTimeout.id, PreferenceManager.getDefaultSharedPreferences(app).getInt("net_checked_id", 0))
        // A value too large for a number is left out instead of closing the screen.
        binding.etTimeout.setText("99999999999999999999")
        // The event still holds the earlier 2000 ms value.
        assertEquals(WeakNetworkEvent.NetworkTimeout(2000), WeakNetworkController.instance.event)

        // NoNetwork is sent straight to the controller, which is still enabled.
        WeakNetworkController.instance.send(WeakNetworkEvent.NoNetwork)
        val client = OkHttpClient.Builder().addInterceptor(DeveloperHelper.createLoggingInterceptor(false, "app")).build()
        try {
            // The call must fail with UnknownHostException, which shows that the interceptor
            // applied NoNetwork before any connection to port 1.
            client.newCall(Request.Builder().url("http://127.0.0.1:1/").build()).execute()
            fail("no network must fail the call")
        } catch (e: UnknownHostException) {
        } finally {
            // Switching the simulation off in finally keeps it from affecting later tests.
            WeakNetworkController.instance.enabled.set(false)
        }
    }

    @Test
    fun requestDetailViewersShowJsonTreeAndTimes() {
        JsonActivity.launch(Robolectric.buildActivity(android.app.Activity::class.java).setup().get(), """{"a":{"b":1},"c":[1,2]}""")
        // The screen is built with a default intent, not the one launch started, so the JSON must
        // reach it through launch itself and not through that intent's extras.
        val json = Robolectric.buildActivity(JsonActivity::class.java).setup().get()
        val tree = json.findViewById<JsonViewLayout>(com.wellelin.seakit.R.id.jv_body)
        assertTrue(tree.isShown)
        val visibleRows = { countShown(tree) }
        val open = visibleRows()
        tree.collapseAll()
        // Collapsing the tree must hide some of the rows that were showing.
        assertTrue(visibleRows() < open)

        val time = Robolectric.buildActivity(NetTimeActivity::class.java,
            android.content.Intent(app, NetTimeActivity::class.java).putExtra(NetTimeActivity.EXTRA_TIME_KEY, """{"total":12}""")).setup().get()
        val trace = time.findViewById<NetTraceView>(com.wellelin.seakit.R.id.ntv_trace_detail_view)
        assertEquals(1, trace.childCount)
    }

    /**
     * Counts a view and its visible descendants. A view that is not VISIBLE counts 0, and so does
     * its whole subtree.
     */
    private fun countShown(v: View): Int = if (v.visibility != View.VISIBLE) 0 else
        1 + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).sumOf { countShown(g.getChildAt(it)) } } ?: 0)

    @Test
    fun appInfoListsDeviceAppAndEnvironmentRows() {
        SeaKitConfig.instance.domains = arrayListOf("example.org")
        // A version name is set on Robolectric's package info before the paging source reads it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        // Rows become a map from title to content. If a title repeats, the last row wins.
        val rows = AppInfoPagingSource().page().associate { it.title to it.content }
        assertEquals(app.packageName, rows["ApplicationID"])
        assertTrue(rows.containsKey("设备型号"))
        assertEquals("example.org", rows["域名"])
    }

    @Test
    fun scannerDecodesQrCodeThroughZxing() {
        // zxing encodes the URL into a 240×240 bit matrix.
        val matrix = com.google.zxing.qrcode.QRCodeWriter().encode("https://example.org/scan", com.google.zxing.BarcodeFormat.QR_CODE, 240, 240)
        val bmp = android.graphics.Bitmap.createBitmap(240, 240, android.graphics.Bitmap.Config.ARGB_8888)
        // Pixel i sits at column i % 240 and row i / 240. Set bits become opaque black and the
        // rest -1, opaque white in ARGB.
        bmp.setPixels(IntArray(240 * 240) { if (matrix[it % 240, it / 240]) 0xff000000.toInt() else -1 }, 0, 240, 0, 0, 240, 240)
        // startScan opens ScanningActivity. The scanner is then taken for the same config and run
        // directly on images, with no camera.
        ScanManager.getInstance().startScan(app, com.wellelin.seakit.scan.config.Config())
        assertEquals(ScanningActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        val scanner = ScanManager.getInstance().getScanner(ScanManager.getInstance().getScanConfig().getScanTypeValue())
        // The image is tagged with a rotation of 90. The result is read straight off the task, so
        // processing must have finished when process returns.
        val codes = scanner.process(InputImage.fromBitmap(bmp, 90)).result
        assertEquals(listOf("https://example.org/scan"), codes.map { it.rawValue })
        assertEquals(Barcode.FORMAT_QR_CODE, ScanManager.getInstance().selectBarcode(codes)!!.format)
        // The reported box must lie within the 240×240 image.
        assertTrue(android.graphics.Rect(0, 0, 240, 240).contains(codes[0].boundingBox!!))
        // A blank bitmap must give no codes.
        assertTrue(scanner.process(InputImage.fromBitmap(android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888), 0)).result.isEmpty())
    }

    @Test
    fun scanScreenOpensOnTheCameraAndCancelReportsAFailure() {
        // Robolectric has no camera: one back camera for the old API (the provider's check) and for Camera2 (CameraX).
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        // A LIMITED, backward-compatible back camera with sensor orientation 90. Both formats
        // offer sizes 640×480 and 320×240.
        val chars = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(chars).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(chars).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
        shadowOf(chars).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        shadowOf(chars).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, intArrayOf(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE))
        shadowOf(chars).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder().apply {
            for (format in listOf(ImageFormat.YUV_420_888, ImageFormat.PRIVATE)) for (size in listOf(Size(640, 480), Size(320, 240))) addOutputSize(format, size)
        }.build())
        // Registered with the camera manager as camera 0.
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", chars)
        val failures = mutableListOf<String>()
        // The failure callback collects what the scan screen reports when it ends without a
        // result.
        SeaKitConfig.instance.providers.openScanningActivity(app, null, { failures += it }, null)
        val controller = Robolectric.buildActivity(ScanningActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // CameraX starts in the background; the screen binds the camera once it is ready.
        val provider = androidx.camera.lifecycle.ProcessCameraProvider.getInstance(app)
        // getInstance returns a future, and the test waits until it has completed.
        idleUntil { provider.isDone }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val scan = controller.get()
        // The close button must report the cancel text as a failure and finish the screen.
        scan.findViewById<View>(com.wellelin.seakit.scan.R.id.iv_close).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf(app.getString(com.wellelin.seakit.scan.R.string.seakit_scan_cancel)), failures)
        assertTrue(scan.isFinishing)
        // Runs the remaining lifecycle steps so the screen and its camera binding are torn down.
        controller.pause().stop().destroy()
    }

    /**
     * Checks up to 100 times, idling the main looper and sleeping 100 ms between checks, for a
     * bound of about 10 s. If the condition never holds it returns quietly, and the caller's
     * assert then fails.
     */
    private fun idleUntil(cond: () -> Boolean) {
        repeat(100) { if (cond()) return; shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(100) }
    }

    @Test
    fun h5RecordOpensTypedUrlKeepsAndClearsHistory() {
        // h5_viewer is one of the debug-mode entries, so the flag is set first.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("debug_mode", true).commit()
        val menu = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        DeveloperViewModel(DeveloperRepository()).onAction(DeveloperEvent.ItemClicked(menu, "h5_viewer"))
        val record = Robolectric.buildActivity(com.wellelin.seakit.activity.webrecord.WebRecordActivity::class.java,
            shadowOf(menu).nextStartedActivity).setup().get()
        val b = WebRecordBinding.bind((record.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0))
        // The spaces around the typed URL must be trimmed before it is opened.
        b.edittext.setText(" http://127.0.0.1:1/page ")
        b.btnGoto.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val open = shadowOf(record).nextStartedActivity
        assertEquals("http://127.0.0.1:1/page", open.getStringExtra("LINK"))
        val web = Robolectric.buildActivity(com.wellelin.seakit.activity.web.WebActivity::class.java, open).setup().get()
        // The WebView is the first child of fl_webview.
        val webView = web.findViewById<android.view.ViewGroup>(com.wellelin.seakit.R.id.fl_webview).getChildAt(0) as android.webkit.WebView
        assertEquals("http://127.0.0.1:1/page", shadowOf(webView).lastLoadedUrl)
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val chosen = mutableListOf<Array<android.net.Uri>?>()
        // Two chooser requests are made, one without capture and one with it. Each must be
        // handled, returning true, and both callbacks must receive null.
        for (capture in listOf(false, true)) {
            assertTrue(shadowOf(webView).webChromeClient.onShowFileChooser(webView, { chosen += it }, object : android.webkit.WebChromeClient.FileChooserParams() {
                override fun getMode() = MODE_OPEN
                override fun getAcceptTypes() = arrayOf("application/pdf")
                override fun isCaptureEnabled() = capture
                override fun getTitle() = null
                override fun getFilenameHint() = null
                override fun createIntent() = null
            }))
        }
        assertEquals(listOf(null, null), chosen)
        // The opened URL is kept once in the history list.
        assertEquals(1, b.rvRecord.adapter.count)
        assertEquals("http://127.0.0.1:1/page", b.rvRecord.adapter.getItem(0))
        b.btnClear.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(0, b.rvRecord.adapter.count)
        // With the default x, a removed key would return x, so clearing must write WEB_RECORD
        // rather than delete it.
        assertEquals("", com.wellelin.seakit.util.PrefsHelper.getInstance().getString("WEB_RECORD", "x"))
        // Back on a followed link returns to the page and keeps the screen.
        shadowOf(webView).apply { pushEntryToHistory("http://127.0.0.1:1/page"); pushEntryToHistory("http://127.0.0.1:1/next") }
        // With two history entries, back steps the WebView back once and leaves the activity open.
        web.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(web.isFinishing)
    }

    /**
     * JUnit makes a new instance for each test, so the request count starts at zero in each.
     */
    private val apiCalls = java.util.concurrent.atomic.AtomicInteger()

    /** Runs a diagnosis of 127.0.0.1 (an HTTP server on port 80, two APIs that answer alike) and returns the screen once it has finished. */
    private fun diagnose(): android.app.Activity {
        // Port 80 is fixed because the diagnosis connects to the domain on port 80, as the result
        // text checks.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 80), 0)
        // Every request, whatever its path, is counted and answered with 200 and a 2-byte body.
        server.createContext("/") { ex -> apiCalls.incrementAndGet(); ex.sendResponseHeaders(200, 2); ex.responseBody.use { it.write("ok".toByteArray()) } }
        server.start()
        try {
            val cm = app.getSystemService(android.net.ConnectivityManager::class.java)
            val caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
            shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
            // The active network is given the INTERNET capability before the diagnosis reads the
            // connection state.
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
            SeaKitConfig.instance.domains = arrayListOf("127.0.0.1")
            // Both entries have the same URL, so the request count shows that each entry is asked
            // separately.
            SeaKitConfig.instance.apis = arrayListOf(com.wellelin.seakit.bean.ApiDiagnoseBean("http://127.0.0.1/"),
                com.wellelin.seakit.bean.ApiDiagnoseBean("http://127.0.0.1/"))
            val menu = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
            DeveloperViewModel(DeveloperRepository()).onAction(DeveloperEvent.ItemClicked(menu, "net_diagnosis"))
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName("com.wellelin.seakit.diagnosis.activity.NetDiagnosisActivity") as Class<android.app.Activity>
            val activity = Robolectric.buildActivity(cls, shadowOf(menu).nextStartedActivity).setup().get()
            val mail = activity.findViewById<View>(com.wellelin.seakit.R.id.mail_btn)
            // The mail button becomes visible once the diagnosis has finished, which is the end
            // condition.
            idleUntil { mail.visibility == View.VISIBLE }
            return activity
        } finally {
            // The server stops only after the button has appeared, or after idleUntil has given
            // up.
            server.stop(0)
        }
    }

    @Test
    fun netDiagnosisChecksLocalHostAndShowsResult() {
        val activity = diagnose()
        val text = activity.findViewById<android.widget.TextView>(com.wellelin.seakit.R.id.tv_result).text.toString()
        // The trace closes once, then each API is asked once and the result shows once.
        assertTrue(text, text.contains("Connect 127.0.0.1:80") && text.split("result_api：").size == 2)
        // Two API entries give two requests, with no retries or repeats.
        assertEquals(2, apiCalls.get())
        assertEquals(app.getString(com.wellelin.seakit.R.string.seakit_netdiagno_no_error),
            activity.findViewById<android.widget.TextView>(com.wellelin.seakit.R.id.status_result).text.toString())
    }

    @Test
    fun netDiagnosisMailButtonSendsReportToMailServer() {
        // Listens on a system-chosen loopback port with a backlog of 5.
        val smtp = java.net.ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"))
        val data = java.util.concurrent.LinkedBlockingQueue<String>()
        // A daemon thread answers each connection: 220 on connect, 354 to DATA, 221 to QUIT, and
        // 250 to everything else.
        Thread { while (!smtp.isClosed) runCatching { smtp.accept().use { s ->
            val r = s.getInputStream().bufferedReader(Charsets.ISO_8859_1)
            val say = { l: String -> s.getOutputStream().write("$l\r\n".toByteArray()) }
            say("220 localhost")
            while (true) {
                val line = r.readLine() ?: break
                // The lines up to the lone dot are queued as one message for the test.
                if (line.startsWith("DATA")) { say("354 go"); data.put(generateSequence { r.readLine() }.takeWhile { it != "." }.joinToString("\n")) }
                // After the message body the else branch sends the 250 that accepts it, and QUIT
                // ends the session.
                if (line.startsWith("QUIT")) { say("221 bye"); break } else say("250 ok")
            }
        } } }.apply { isDaemon = true }.start()
        try {
            // The mail settings point the report's sender at the local SMTP port.
            SeaKitConfig.instance.mailService = com.wellelin.seakit.bean.MailServiceBean("127.0.0.1", "${smtp.localPort}",
                "dev@example.org", "pw", arrayListOf("qa@example.org"))
            shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            diagnose().findViewById<View>(com.wellelin.seakit.R.id.mail_btn).performClick()
            var sent: String? = null
            idleUntil { sent = data.poll(); sent != null }
            // The queued DATA text is parsed as a MIME message. Part 1, the second part, is the
            // report attachment.
            val mail = javax.mail.internet.MimeMessage(javax.mail.Session.getInstance(java.util.Properties()), sent!!.byteInputStream())
            assertEquals("qa@example.org", mail.allRecipients.single().toString())
            val report = (mail.content as javax.mail.internet.MimeMultipart).getBodyPart(1)
            assertTrue(report.fileName, report.fileName.startsWith("network") && report.fileName.endsWith(".data"))
            assertTrue(report.inputStream.readBytes().isNotEmpty())
            idleUntil { org.robolectric.shadows.ShadowToast.getLatestToast() != null }
            assertEquals(app.getString(com.wellelin.seakit.R.string.seakit_netdiagno_feedback_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
            // a sent report is removed from the cache
            assertTrue(java.io.File(app.getExternalFilesDir("cache"), "seakit/cache/${report.fileName}").exists().not())
        } finally {
            // Closing the socket makes accept throw, which runCatching absorbs, and the loop then
            // exits on isClosed.
            smtp.close()
        }
    }

    @Test
    fun logcatServiceWritesCollectedLinesToDatabase() {
        // The logcat command is replaced by echo, so the service reads one known line instead of
        // the device log.
        com.wellelin.seakit.util.DiagnoseConfig.logcatCommand =
            listOf("echo", "12-16 10:01:02.345  1234  5678 W SeaTag  : written to db")
        com.wellelin.seakit.util.DiagnoseConfig.logcatMaxLogSize = 1
        SeaKitConfig.instance.initialized = true
        val service = Robolectric.buildService(com.wellelin.seakit.logcat.LogcatService::class.java).create()
        val dao = DeveloperDatabase.getDatabase().logcatDao()
        var rows = emptyList<com.wellelin.seakit.entity.Logcat>()
        // Polls the database by tag until the echoed line has been stored.
        idleUntil { rows = runBlocking { dao.getByTag("SeaTag") }; rows.isNotEmpty() }
        // The service is destroyed before the checks so it stops collecting.
        service.destroy()
        assertEquals(1, rows.size)
        assertEquals("written to db", rows[0].content)
        assertEquals("W", rows[0].level)
    }
}
