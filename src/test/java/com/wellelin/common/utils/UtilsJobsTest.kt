/*
 * Runs the common utilities end to end under Robolectric, using the main looper, shadows and small
 * local servers instead of real devices or outside hosts. installCryptSettings stores an
 * RSA-wrapped settings JSON and its private key, then reloads FeedbackCrypto. Every feedback test
 * calls it first, because encryption and the zip password come from that bean. Network code runs
 * against an HttpServer or a UDP socket on loopback, and posted work is driven by idling the main
 * looper. Tests that change shared state, such as the locale or the SNTP server list, put it back
 * before they end.
 */
package com.wellelin.common.utils

import android.Manifest
import android.app.Application
import android.app.DownloadManager
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.crypt.AesCipher
import app.crypt.DesCipher
import app.crypt.RSACrypt
import com.hjq.permissions.permission.PermissionLists
import com.sun.net.httpserver.HttpServer
import com.wellelin.base.utils.FileUtils
import com.wellelin.common.constant.AppConfig
import com.wellelin.common.constant.CommonConstant
import com.wellelin.common.utils.feedback.FeedBackControl
import com.wellelin.common.utils.feedback.FeedbackCrypto
import com.wellelin.common.utils.feedback.FeedbackSource
import com.wellelin.common.utils.feedback.FeedbackUtil
import com.wellelin.common.utils.feedback.JsonChunkParser
import com.wellelin.base.utils.ActivityStackManager
import com.wellelin.seakit.dao.DeveloperDatabase
import com.wellelin.seakit.entity.Logcat
import com.wellelin.seakit.entity.RequestCapture
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.runBlocking
import net.lingala.zip4j.ZipFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyPairGenerator
import java.util.Base64
import java.util.Locale
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UtilsJobsTest {
    /**
     * This is a getter, so each use reads the application of the test that is running now, not one
     * kept from an earlier test.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /** Crypt settings made here: an own RSA key pair wraps the CryptBean, as the app stores it. */
    private fun installCryptSettings() {
        // A new 1024-bit pair is made on each call. The public half encrypts the settings and is
        // also stored in them as the RSA password. The private half goes to CommonConstant so that
        // loadCryptBean can decrypt the settings.
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair()
        val b64 = { b: ByteArray -> Base64.getEncoder().encodeToString(b) }
        // Builds one settings entry from a password and an IV.
        val item = { pwd: String, iv: String -> """{"algorithm":"","transformation":"","password":"$pwd","ivParameter":"$iv"}""" }
        // AES gets 16-character keys and DES gets 8-character keys, the byte lengths those ciphers
        // take. The zip entry holds the password that the export tests later use to open their
        // archives.
        val json = """{"rsa":${item(b64(pair.public.encoded), "")},"aes":${item("0123456789abcdef", "fedcba9876543210")},
            "des":${item("12345678", "87654321")},"zip":${item("zip-pass", "")},"feedback":["AES","DES","RSA"]}"""
        AppConfig.instance.cryptKey = RSACrypt.encryptWithKeyOption(json, b64(pair.public.encoded), false)
        CommonConstant.instance.privateKey = b64(pair.private.encoded)
        // The cached bean is dropped so that loadCryptBean builds it from the cryptKey just
        // stored, not from an earlier test's settings.
        FeedbackCrypto.cryptBean = null
        FeedbackCrypto.loadCryptBean()
    }

    @Test
    fun permissionRequest_showsExplanationThenReportsTheSystemAnswer() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set on the bare activity before setup, because AppCompat views and dialogs
        // fail to inflate without an AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val activity = controller.setup().get()
        val results = mutableListOf<Boolean>()
        val camera = listOf(PermissionLists.getCameraPermission())
        // This first request carries an icon, a title and an explanation. The callback adds each
        // reported answer to results.
        requestPermissions(activity, android.R.drawable.ic_menu_camera, "Camera", "To scan codes", camera) { results += it }
        // The same set again within the dedup window is dropped.
        requestPermissions(activity, 0, "", "", camera) { results += it }
        // Runs the main-looper work due within the next 200 ms, so the delayed steps of the
        // request happen before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        // Robolectric records the activity's last permission request. Its list must hold CAMERA
        // alone.
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        // Granting the permission and then feeding the recorded request code back acts as the
        // user's answer to the system dialog. A grant result of 0 is PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0))
        shadowOf(Looper.getMainLooper()).idle()
        // A single true shows that the dropped duplicate request never called back.
        assertEquals(listOf(true), results)
    }

    @Test
    fun watermark_coversTheViewWithTheGivenMarginsAndAlpha() {
        val root = android.widget.FrameLayout(app)
        // The lambda edits the watermark's margin params before the view is added. Alpha is given
        // on the 0–255 scale.
        Watermark.getInstance().withText("internal").withAlpha(128).addWatermark(app, root) { it.topMargin = 10 }
        val mark = root.getChildAt(0)
        assertEquals(10, (mark.layoutParams as android.view.ViewGroup.MarginLayoutParams).topMargin)
        // View alpha runs from 0 to 1, so 128 becomes 128/255, about 0.502.
        assertEquals(128f / 255, mark.alpha, 0.01f)
        // Drawing the background on a 50×50 bitmap checks that the watermark drawable renders
        // without throwing.
        mark.background.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(50, 50, android.graphics.Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun locale_setResetAndSwitchedState() {
        // The shared stack is cleared so that activities from earlier tests take no part in the
        // recreate pass.
        ActivityStackManager.activityStack.clear()
        // The controller of the lower activity is kept, because after recreation it holds the new
        // instance. That lets it be compared with first.
        val bottom = Robolectric.buildActivity(android.app.Activity::class.java).setup()
        val top = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val first = bottom.get()
        setAppLocale(app, Locale.FRANCE)
        // The locale change reaches the activities only once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle()
        // The lower activity is recreated in place, the top one restarts itself and finishes.
        assertTrue(bottom.get() !== first)
        assertTrue(top.isFinishing)
        assertEquals(top.intent, shadowOf(top).nextStartedActivity)
        assertTrue(isLanguageSwitched())
        // Country and language code are both read back from the stored FRANCE locale.
        assertEquals("FR", getAppLanguage().country)
        assertEquals("fr", getAppLanguageCode())
        // Resetting clears the switched flag, so later tests see the system locale.
        resetToSystemLocale(app)
        assertFalse(isLanguageSwitched())
    }

    @Test
    fun ids_useTheWholeAlphabetAndStayUnique() {
        // The characters of 500 random ids are pooled. More than 50 distinct ones shows the
        // generator draws from a wide alphabet.
        val chars = (1..500).flatMap { RandomIdGenerator.generateId().toList() }.toSet()
        assertTrue("only ${chars.size} characters used", chars.size > 50)
        val gen = SnowflakeIdGenerator(1L, 1L, true)
        // Ids from one generator must be unique. They must also equal their sorted list, so each
        // id is larger than the one before.
        val ids = (1..2000).map { gen.nextId() }
        assertEquals(ids.size, ids.toSet().size)
        assertEquals(ids.sorted(), ids)
    }

    @Test
    fun jsonChunks_roundTripKeepsEveryItem() {
        val items = (1..2500).map { "item$it" }
        val json = StringBuilder()
        // The 2500 items are handed to the callback in pieces of size 1000 and appended in order
        // into one JSON text. The callback's first two arguments are not used here.
        JsonChunkParser.toJsonChunks(items, 1000) { _, _, chunk -> json.append(chunk) }
        // Parsing with a 1000 buffer must give back the same list in the same order, so no item is
        // lost or split at a piece boundary.
        assertEquals(items, JsonChunkParser.fromJsonChunked<String>(json.toString(), bufferSize = 1000))
    }

    @Test
    fun feedbackCrypto_segmentsOpenWithTheStoredKeys() {
        installCryptSettings()
        val bean = FeedbackCrypto.cryptBean!!
        // The zip password comes out of the RSA-wrapped settings, which shows that loadCryptBean
        // decrypted them with the stored private key.
        assertEquals("zip-pass", bean.zip.password)
        val aes = FeedbackCrypto.encryptWith("hello feedback", CryptoAlgorithm.AES)
        // encryptWith puts a marker for each algorithm in front of its output. With the marker
        // removed, the matching cipher must open the text using the bean's key and IV.
        assertEquals("hello feedback", AesCipher.decrypt(aes.removePrefix(FeedbackCrypto.prefixes["AES"]!!), bean.aes.password, bean.aes.ivParameter))
        val des = FeedbackCrypto.encryptWith("hello feedback", CryptoAlgorithm.DES)
        assertEquals("hello feedback", DesCipher.decrypt(des.removePrefix(FeedbackCrypto.prefixes["DES"]!!), bean.des.password, bean.des.ivParameter))
        // 300 characters are more than one block of a 1024-bit RSA key can hold, so this checks
        // the RSA path on text longer than a single block.
        val rsa = FeedbackCrypto.encryptWith("x".repeat(300), CryptoAlgorithm.RSA)
        assertEquals("x".repeat(300), RSACrypt.decryptByPrivateKey(rsa.removePrefix(FeedbackCrypto.prefixes["RSA"]!!), CommonConstant.instance.privateKey))
    }

    @Test
    fun feedbackExport_writesDeviceFileAndPasswordZip() = runBlocking {
        installCryptSettings()
        val dir = FileUtils.instance.filesDir
        // The DeviceInfo source writes its report into filesDir. A null result means no file was
        // written.
        val device = FeedBackControl.getInstance().getLogcatDayFile(0, 1, FeedbackSource.DeviceInfo, dir)
        assertNotNull(device)
        assertFalse(device!!.readText().contains("TTS引擎"))
        // zipFiles packs the list into a zip named from the device brand and the day-range label,
        // then deletes the packed files.
        FeedBackControl.getInstance().zipFiles(1, arrayListOf(device))
        val zip = File(dir, "${FeedbackUtil.getDeviceBrand()}_${FeedbackUtil.dayRangeLabel(1)}日志.zip")
        assertTrue(zip.exists())
        assertFalse(device.exists())
        val out = File(app.cacheDir, "unzipped").apply { deleteRecursively() }
        // The archive must be encrypted and must open with the zip password from the crypt
        // settings.
        ZipFile(zip, "zip-pass".toCharArray()).use { assertTrue(it.isEncrypted); it.extractAll(out.path) }
        assertTrue(File(out, "AndroidDeviceLogs.log").length() > 0)
    }

    @Test
    fun feedbackExport_dayFilesFromTheDatabaseZippedByRange() = runBlocking {
        installCryptSettings()
        // start and end are the millisecond bounds of the first day range. The inserted rows are
        // dated 1 s after start so they fall inside it.
        val (start, end) = FeedbackUtil.buildDayRanges(1).first()
        Robolectric.setupContentProvider(com.wellelin.seakit.provider.SeaKitProvider::class.java) // as the app's start does
        val db = DeveloperDatabase.getDatabase()
        db.requestCaptureDao().insertAll(listOf(RequestCapture(captureTime = start + 1000, method = "GET", url = "http://127.0.0.1/a")))
        db.logcatDao().insert(Logcat(timestamp = start + 1000, level = "I", tag = "t", content = "hello"))
        val control = FeedBackControl.getInstance()
        val dir = FileUtils.instance.filesDir
        // The Request source writes the captured requests for the range, and the App source writes
        // the logcat rows for the range. Both files must have content.
        val request = control.getLogcatDayFile(start, end, FeedbackSource.Request, dir)!!
        val log = control.getLogcatDayFile(start, end, FeedbackSource.App, dir)!!
        assertTrue(request.length() > 0 && log.length() > 0)
        // The inserted log message must not appear in plain text in the App file.
        assertFalse(log.readText().contains("hello"))
        // zipFilesByRange labels the zip with the time range instead of the day count and, like
        // zipFiles, deletes the packed files.
        control.zipFilesByRange(start, end, arrayListOf(request, log))
        val zip = File(dir, "${FeedbackUtil.getDeviceBrand()}_${FeedbackUtil.timeRangeLabel(start, end)}日志.zip")
        ZipFile(zip, "zip-pass".toCharArray()).use { z ->
            assertEquals(setOf(request.name, log.name), z.fileHeaders.map { it.fileName }.toSet())
        }
        assertFalse(request.exists())
    }

    @Test
    fun toasts_showTheTextInTheSuccessAndErrorLayouts() {
        showSuccessToast("Saved")
        // Both toast layouts must hold their text in a TextView with the id android.R.id.message,
        // or this lookup fails.
        val text = { ShadowToast.getLatestToast().view!!.findViewById<android.widget.TextView>(android.R.id.message).text.toString() }
        assertEquals("Saved", text())
        showErrorToast("Failed")
        assertEquals("Failed", text())
        // Both toasts are counted, so the second did not replace the first in Robolectric's
        // record.
        assertEquals(2, shadowOf(app).shownToasts.size)
    }

    @Test
    fun download_enqueuesWithServerFileNameAndInstallsApk() = runBlocking {
        // Port 0 lets the system pick a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/get") {
            it.responseHeaders.add("Content-Disposition", "attachment; filename=\"magic-2.apk\"")
            // A length of -1 sends headers with no body, so the name can only come from
            // Content-Disposition.
            it.sendResponseHeaders(200, -1); it.close()
        }
        server.start()
        val bean: com.wellelin.common.bean.DownloadBean
        try {
            // downloadFile must resolve the server's file name and enqueue a task. -1 means no
            // download id was returned.
            bean = SystemDownloadUtils.downloadFile(app, "http://127.0.0.1:${server.address.port}/get", "update")
            assertTrue(bean.downloadId != -1L)
            // The task takes the name from the header, not the last part of the URL path.
            assertEquals("magic-2.apk", SystemDownloadUtils.getTaskName(bean.downloadId))
        } finally {
            server.stop(0)
        }
        // Allowing package installs lets the completion receiver start the installer.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // If the download manager reports no local path, the expected file in the app's downloads
        // folder is used instead.
        val path = SystemDownloadUtils.getLocalFilePath(app, bean.downloadId)
            ?: File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "magic-2.apk").path
        // A small file is written at that path so that the install step finds a file to hand over.
        File(path).apply { parentFile!!.mkdirs() }.writeText("apk")
        // The download manager's broadcast reaches the registered receiver, which installs the file.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, bean.downloadId))
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedActivity
        // The installer intent is recognised by its APK MIME type.
        assertEquals("application/vnd.android.package-archive", started.type)
    }

    @Test
    fun sntp_readsTheTransmitTimeFromTheServer() {
        // The client names public hosts only: its first entry is pointed at a responder on this machine.
        val servers = SntpClient::class.java.getDeclaredField("NTP_SERVERS").apply { isAccessible = true }.get(null) as Array<String>
        // The entry is kept so the finally block can restore the shared array for other tests.
        val saved = servers[0]
        servers[0] = "127.0.0.1"
        // The socket is bound on loopback to UDP port 123, the standard NTP port, where the client
        // sends its query.
        java.net.DatagramSocket(123, java.net.InetAddress.getByName("127.0.0.1")).use { sock ->
            Thread {
                // One 48-byte packet, the size of an NTP header, is read. The reply goes back to
                // the sender's address.
                val p = java.net.DatagramPacket(ByteArray(48), 48)
                sock.receive(p)
                // Bytes 40–43 are the seconds field of the NTP transmit timestamp, the value the
                // client reads.
                val reply = ByteArray(48).apply { this[0] = 0x1C; this[40] = 0xE9.toByte(); this[41] = 0x3C; this[42] = 0x0E; this[43] = 0x00 }
                sock.send(java.net.DatagramPacket(reply, 48, p.socketAddress))
            }.start()
            // The callback completes the future, so the test thread can wait on it with a timeout
            // and get either the time or the error.
            val done = java.util.concurrent.CompletableFuture<Long?>()
            try {
                SntpClient.getTime { t, e -> if (e != null) done.completeExceptionally(e) else done.complete(t) }
                val t = done.get(10, TimeUnit.SECONDS)!!
                // 0xE93C0E00 = 3913027072 s since 1900 -> 1704038272 s since 1970, plus half the round trip.
                assertTrue("$t", t >= 1704038272000L && t < 1704038272000L + 1000)
            } finally { servers[0] = saved }
        }
    }
}
