/*
 * Tests FileDownloader and BaseDownloadRepository against a local HTTP server started on a free
 * port before each test. The server's answer depends on how the path ends. A path ending in
 * missing gets a 404, and cut promises ten bytes but sends five. slow streams a megabyte in 4 KB
 * chunks with pauses, any other path returns hello, and HEAD requests get only a length. fetch
 * turns the callback-style downloader into a blocking call. Repository tests first wait for the
 * downloader singleton and register disk statistics.
 */
package com.wellelin.base

import com.liulishuo.okdownload.OkDownload
import com.sun.net.httpserver.HttpServer
import com.wellelin.base.mvvm.download.BaseDownloadRepository
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun start() {
        // Port 0 lets the system choose a free port, which is read back into base after start.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val path = ex.requestURI.path
            if (path.endsWith("missing")) {
                // A length of -1 means the response has no body.
                ex.sendResponseHeaders(404, -1)
            } else if (path.endsWith("cut")) {
                // Declares ten bytes and sends five, as a connection that drops midway.
                ex.responseHeaders.add("Content-Disposition", "attachment; filename=\"cut.txt\"; size=10")
                ex.sendResponseHeaders(200, 10)
                // Write errors are ignored, so the handler still reaches close and the exchange
                // ends short.
                runCatching { ex.responseBody.write("hello".toByteArray()); ex.responseBody.flush() }
            } else if (ex.requestMethod == "HEAD") {
                // HEAD gets the length a GET would send: 1 shl 20 = 1048576 for slow and 5
                // otherwise, with no body.
                ex.responseHeaders.add("Content-Length", if (path.endsWith("slow")) "${1 shl 20}" else "5")
                ex.sendResponseHeaders(200, -1)
            } else {
                // slow sends 1048576 zero bytes as 256 chunks of 4096, sleeping 50 ms after each
                // one, about 12.8 s in all, so a cancel arrives while data is still flowing.
                val body = if (path.endsWith("slow")) ByteArray(1 shl 20) else "hello".toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { out ->
                    body.toList().chunked(4096).forEach {
                        out.write(it.toByteArray()); out.flush()
                        if (path.endsWith("slow")) Thread.sleep(50)
                    }
                }
            }
            ex.close()
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stop() = server.stop(0)

    /**
     * Both callbacks store their argument and release the latch, so the return value is either the
     * File or the Exception. Waiting more than ten seconds fails the test.
     */
    private fun fetch(start: (onOk: (File) -> Unit, onErr: (Exception) -> Unit) -> Unit): Any {
        val latch = CountDownLatch(1)
        var result: Any? = null
        start({ result = it; latch.countDown() }, { result = it; latch.countDown() })
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        return result!!
    }

    @Test
    fun fileDownloaderSavesToCacheNamedAndFolderAndReportsFailure() {
        val d = FileDownloader.instance
        // The Cache type saves into the cache directory under the URL's last path segment, a.txt.
        val cached = fetch { ok, err -> d.download("$base/files/a.txt", FileDownloader.ContentsType.Cache, onSuccess = ok, onFailure = err) } as File
        assertEquals(File(RuntimeEnvironment.getApplication().cacheDir, "a.txt"), cached)
        assertEquals("hello", cached.readText())

        // downloadNamed saves under the given name instead of the URL's.
        val named = fetch { ok, err -> d.downloadNamed("$base/files/a.txt", "given.txt", FileDownloader.ContentsType.Cache, onSuccess = ok, onFailure = err) } as File
        assertEquals("given.txt", named.name)

        val folder = File(cached.parentFile, "folder").apply { mkdirs() }
        // The FILE type with a folder path saves into that folder.
        val saved = fetch { ok, err -> d.download("$base/files/b.txt", FileDownloader.ContentsType.FILE, folderPath = folder.path, onSuccess = ok, onFailure = err) } as File
        assertEquals(folder, saved.parentFile)
        assertEquals("hello", saved.readText())

        // A 404 reaches onFailure.
        assertTrue(fetch { ok, err -> d.download("$base/missing", FileDownloader.ContentsType.Cache, onSuccess = ok, onFailure = err) } is Exception)
    }

    @Test
    fun cacheDownloadCutShortLeavesNoFileUnderTheHeaderName() {
        val d = FileDownloader.instance
        // A short body has to fail, and no file whose name contains cut, such as the cut.txt from
        // the header, may remain in the cache.
        assertTrue(fetch { ok, err -> d.download("$base/files/cut", FileDownloader.ContentsType.Cache, onSuccess = ok, onFailure = err) } is Exception)
        val cacheDir = RuntimeEnvironment.getApplication().cacheDir
        assertEquals(emptyList<String>(), cacheDir.list()!!.filter { "cut" in it })
    }

    private fun awaitOkDownload() {
        val field = OkDownload::class.java.getDeclaredField("singleton").apply { isAccessible = true }
        // Polls up to 100 times, 50 ms apart, for about 5 s. Once the singleton is set it stops
        // sleeping, and it returns either way.
        repeat(100) { if (field.get(null) == null) Thread.sleep(50) }
    }

    private val repo = object : BaseDownloadRepository() {}
    private val dir get() = File(RuntimeEnvironment.getApplication().filesDir, "dl").path

    private fun ready() {
        awaitOkDownload()
        // Registers 1000 total, free and available blocks for filesDir, so disk-space queries on
        // it return nonzero values.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().filesDir, 1000, 1000, 1000)
    }

    @Test
    fun repositoryDownloadsAndSkipsFinishedFile() = runBlocking {
        ready()
        val file = withTimeout(10_000) { repo.startDownloadTask("$base/r/f.txt", dir, "f.txt") }
        assertEquals("hello", file.readText())
        // A marker modification time. If it is unchanged after the second call, the finished file
        // was returned without being written again.
        file.setLastModified(1_000_000L)
        assertEquals(file, withTimeout(10_000) { repo.download("$base/r/f.txt", dir, "f.txt", true) {} })
        assertEquals(1_000_000L, file.lastModified())
    }

    @Test
    fun repositoryReturnsToCallerOnCancel() = runBlocking {
        ready()
        // runCatching holds the CancellationException as the job's value instead of letting it
        // cancel the async.
        val job = async(Dispatchers.IO) { runCatching { repo.download("$base/r/slow", dir, "slow.bin", false) {} } }
        // The 300 ms pause lets the slow transfer start before it is cancelled.
        delay(300)
        repo.cancelDownload()
        val result = withTimeout(10_000) { job.await() }
        assertTrue(result.exceptionOrNull() is CancellationException)
    }
}
