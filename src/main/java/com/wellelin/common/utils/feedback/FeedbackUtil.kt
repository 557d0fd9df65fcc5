/*
 * Builds the material for a user feedback report: it reads captured logcat and request rows from
 * the diagnose database, writes them to files in chunks, compresses and encrypts the text, gathers
 * device and app details into a map, and packs files into password-protected zips. feedBack runs
 * device-info collection and one log query per day concurrently, then zips the resulting files and
 * hands back a FeedbackBean. exportDayLogs and exportTimeRangeLogs instead launch one collection
 * per FeedbackSource on the shared main-thread scope and gather the returned files into one list.
 * A shared counter hands that list to FeedBackControl once four sources have reported.
 * FeedbackCrypto.loadCryptBean has to run before zipFiles, which feedBack does first, because
 * zipFiles reads the zip password from the loaded bean.
 */
package com.wellelin.common.utils.feedback

import android.os.Build
import android.speech.tts.TextToSpeech
import android.text.TextUtils
import androidx.preference.PreferenceManager
import androidx.sqlite.db.SimpleSQLiteQuery
import com.wellelin.base.BaseApplication
import com.wellelin.base.utils.AppSettings
import com.wellelin.base.utils.CacheUtil
import com.wellelin.base.utils.DateUtils
import com.wellelin.base.utils.FileUtils
import com.wellelin.base.utils.Logger
import com.wellelin.base.utils.getUpdateTimeMillis
import com.wellelin.base.utils.resolveRouter
import com.wellelin.common.bean.FeedbackBean
import com.wellelin.common.constant.AppConfig
import com.wellelin.common.constant.CommonConstant
import com.wellelin.common.utils.NetworkLocationService
import com.wellelin.common.utils.SystemUtil
import com.wellelin.common.utils.digest
import com.wellelin.seakit.entity.Logcat
import com.wellelin.seakit.entity.RequestCapture
import com.wellelin.seakit.util.DiagnoseConfig
import com.wellelin.web.utils.WebViewCacheHolder
import com.leo618.zip.ZipManager
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.zip.Deflater
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import service.PermissionInfoProvider
import service.PushRegistrationService

/**
 * The only state held here is the coroutine scope; every other value passes through parameters or
 * shared objects such as FeedbackCrypto and DiagnoseConfig.
 */
object FeedbackUtil {
    /**
     * SupervisorJob keeps one failed child from cancelling its siblings or the scope itself. The
     * Main dispatcher means blocks resumed after withContext run on the UI thread, which the
     * shared export counters rely on.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * 保存到日志文件
     */
    internal suspend fun saveLogcatInfo(file: File, info: List<Logcat>): Boolean {
        // Creates missing parent directories and the file. parentFile is dereferenced directly, so
        // the file must have a parent path.
        if (!file.exists()) {
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            file.createNewFile()
        }
        // Truncates the file first so the appended chunks that follow start on an empty file
        // instead of after earlier content.
        writeText(file, "")
        // Hands the whole list to JsonChunkParser with 1000 as the chunk argument, and appends
        // each chunk string in the order the callback delivers it. The readFile call below assumes
        // every chunk has been written by the time this returns.
        JsonChunkParser.toJsonChunks(info, 1000) { index, total, chunk ->
            writeLogChunk(
                file,
                index.toInt(),
                total.toInt(),
                chunk
            )
        }
        // Reads the plain text back, compresses and encrypts it, then overwrites the same file, so
        // the file ends up holding only the encrypted text. If encryptDataAsync returns null, the
        // file is overwritten with an empty string, and the result only reports whether that final
        // write succeeded.
        var content = readFile(file)
        content = FeedbackCrypto.compress(content)
        content = FeedbackCrypto.encryptDataAsync(content, 450, 500) ?: ""
        return writeText(file, content)
    }

    /**
     * 日志分段写入回调
     */
    private fun writeLogChunk(file: File?, index: Int, total: Int, chunk: String) {
        writeText(
            file,
            chunk,
            append = true
        )
    }

    /**
     * Same preconditions and result as saveLogcatInfo: the file needs a parent path, and the
     * Boolean reflects only the final overwrite.
     */
    internal suspend fun saveRequestInfo(file: File, info: List<RequestCapture>): Boolean {
        if (!file.exists()) {
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            file.createNewFile()
        }
        // Truncating here keeps the appended request chunks from mixing with an earlier run's
        // content.
        writeText(file, "")
        // 分段写入
        JsonChunkParser.toJsonChunks(info, 1000) { index, total, chunk ->
            writeRequestChunk(file, index.toInt(), total.toInt(), chunk)
        }
        // Same sequence as saveLogcatInfo, but encryptDataAsync gets bounds 250 and 300 instead of
        // 450 and 500.
        var content = FeedbackUtil.readFile(file)
        content = FeedbackCrypto.compress(content)
        content = FeedbackCrypto.encryptDataAsync(content, 250, 300) ?: ""
        return writeText(file, content)
    }

    /**
     * 请求大数据分段写入回调
     */
    private fun writeRequestChunk(file: File?, index: Int, total: Int, chunk: String) {
        writeText(
            file,
            chunk,
            append = true
        )
    }

    /**
     * append=false makes FileWriter truncate, and true appends. Any Throwable from opening,
     * writing or flushing, including a null file, is printed and reported as false. The writer is
     * closed in finally on both paths.
     */
    fun writeText(file: File?, string: String, append: Boolean = false): Boolean {
        var writer: BufferedWriter? = null
        try {
            writer = BufferedWriter(FileWriter(file, append))
            writer.write(string)
            writer.flush()
        } catch (e: Throwable) {
            e.printStackTrace()
            return false
        } finally {
            writer?.close()
        }
        return true
    }

    /**
     * Deletes any earlier zip and recursively packs the directory returned by ImageUtil.getDateDir
     * at best compression, with entry names prefixed by that directory's name. If the directory
     * does not exist, listFiles yields null, so an empty zip is written and the result is still
     * true. Any failure is logged and returns false.
     */
    fun packLogZip(zipFile: File, dateOffset: Int): Boolean {
        if (zipFile.exists()) {
            zipFile.delete()
        }
        val directory = File(ImageUtil.getDateDir(dateOffset))
        Logger.debug("hrq===112233", "反馈图片地址：$directory")
        return try {
            FileOutputStream(zipFile).use { fos ->
                ZipOutputStream(fos).use { zos ->
                    zos.setLevel(Deflater.BEST_COMPRESSION)
                    zipFolder(directory, directory.name, zos)
                }
            }
            true
        } catch (e: Throwable) {
            Logger.info("hrq===112233", "反馈图片打包失败：${e.message}")
            false
        }
    }

    /**
     * Entry names are built as parent/child with forward slashes. For example, a folder "imgs"
     * containing sub/a.png gives the entry "imgs/sub/a.png". Directories get no entry of their
     * own, so empty subfolders are left out. Each file's stream is closed by use after its entry
     * is closed.
     */
    @Throws(IOException::class)
    fun zipFolder(folder: File, parentFolderName: String, zos: ZipOutputStream) {
        folder.listFiles()?.forEach { file ->
            if (file.isDirectory) {
                zipFolder(file, "$parentFolderName/${file.name}", zos)
            } else {
                FileInputStream(file).use { fis ->
                    val zipEntry = ZipEntry("$parentFolderName/${file.name}")
                    zos.putNextEntry(zipEntry)
                    val buffer = ByteArray(1024)
                    var length: Int
                    // read returns -1 at end of stream, and with a non-empty buffer it never
                    // returns 0, so > 0 stops exactly at the end.
                    while (fis.read(buffer).also { length = it } > 0) {
                        zos.write(buffer, 0, length)
                    }
                    zos.closeEntry()
                }
            }
        }
    }

    /**
     * Suspends until the zip callback finishes, resuming with true or false.
     * cryptBean must not be null here, or the !! throws before any zipping starts.
     */
    suspend fun zipFiles(
        zipFile: File,
        files: ArrayList<File>,
    ): Boolean = suspendCancellableCoroutine { continuation ->
        ZipManager.debug(false)
        // The callback object receives the continuation, so this coroutine stays suspended until
        // the callback resumes it.
        val zipFilePath = zipFile.absolutePath
        val password = FeedbackCrypto.cryptBean!!.zip.password
        ZipManager.zip(files, zipFilePath, password, ZipProgressCallback(zipFile, continuation))
    }

    /**
     * Starts one log collection per FeedbackSource value, all sharing one counter and one file list. The
     * zip step fires only when the counter equals 4, so this expects exactly four FeedbackSource values.
     */
    fun exportDayLogs(dateOffset: Int) {
        // One list and one counter are shared by all source callbacks. The catch only sees
        // failures thrown synchronously while building ranges or launching; it still counts that
        // source, so the other three can bring the total to 4. If a launched coroutine fails later
        // instead, its block never runs, the count stays below 4, and no zip is started.
        val operatorTypeList = ArrayList<File>()
        // An IntRef is a mutable Int cell that the lambdas can share; it starts at 0.
        val requestCount = Ref.IntRef()
        FeedbackSource.values().forEach {
            try {
                launchDayRangeCollect(dateOffset, it) { fileList ->
                    collectDayFiles(
                        requestCount = requestCount,
                        dayCount = dateOffset,
                        zipList = operatorTypeList,
                        files = fileList
                    )
                }
            } catch (e: Exception) {
                requestCount.element++
                if (requestCount.element == 4) {
                    safeLaunchDayFiles(
                        dayCount = dateOffset,
                        zipList = operatorTypeList
                    )
                }
            }
        }
    }

    /**
     * Drops null entries, then counts this source once, however many files it returned. Blocks run
     * on the main dispatcher, so the increment-and-compare is not interleaved with another
     * source's. The fourth call starts the zip.
     */
    private fun collectDayFiles(
        requestCount: Ref.IntRef,
        dayCount: Int,
        zipList: ArrayList<File>,
        files: List<File?>
    ) {
        for (file in files) {
            if (file != null) {
                zipList.add(file)
            }
        }
        requestCount.element++
        if (requestCount.element == 4) {
            safeLaunchDayFiles(dayCount, zipList)
        }
    }

    /**
     * Starts at the next local midnight and walks back one day at a time. It returns dateOffset
     * pairs of (start of day, start of next day), newest first. For example, offset 2 on day D
     * gives (D 00:00, D+1 00:00) and then (D-1 00:00, D 00:00). Zero or a negative offset gives an
     * empty list. Because days are added by calendar, a range across a daylight-saving change may
     * be 23 or 25 hours long.
     */
    fun buildDayRanges(dateOffset: Int): List<Pair<Long, Long>> {
        val ranges: MutableList<Pair<Long, Long>> = mutableListOf()
        val calendar = Calendar.getInstance()
        // Moving to tomorrow before zeroing the time makes the first range end at tomorrow's
        // midnight, so all of today is covered.
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        calendar.set(Calendar.MILLISECOND, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        for (i in 0..<dateOffset) {
            val rangeEnd = calendar.timeInMillis
            calendar.add(Calendar.DAY_OF_YEAR, -1)
            val rangeStart = calendar.timeInMillis
            ranges.add(Pair(rangeStart, rangeEnd))
        }
        return ranges
    }

    /**
     * The end label is today's date and the start is dateOffset-1 days earlier, matching the days
     * buildDayRanges covers. For example, offset 3 on day D gives "D-2 to D" in the given format,
     * and offset 1 shows today twice. Zeroing the time does not change the date-only text.
     */
    fun dayRangeLabel(dateOffset: Int): String {
        val calendar = Calendar.getInstance()
        val endDate = DateUtils.format(calendar.timeInMillis, "yyyy年MM月dd日")
        calendar.add(Calendar.DAY_OF_YEAR, -(dateOffset - 1))
        calendar.set(Calendar.MILLISECOND, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        val startDate = DateUtils.format(calendar.timeInMillis, "yyyy年MM月dd日")
        return "$startDate-$endDate"
    }

    /**
     * Formats both instants as dates only; putting them through Calendar does not change the
     * values.
     */
    fun timeRangeLabel(startTime: Long, endTime: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = startTime
        val startText = DateUtils.format(calendar.timeInMillis, "yyyy年MM月dd日")
        calendar.timeInMillis = endTime
        val endText = DateUtils.format(calendar.timeInMillis, "yyyy年MM月dd日")
        return "$startText-$endText"
    }

    /**
     * Counts calendar-day boundaries in the system zone rather than 24-hour blocks, so 23:00 to
     * 01:00 the next day gives 1. The result is negative when endTime is earlier. Below API 26 it
     * always returns 0, which makes buildTimeRanges treat any span as one range.
     */
    fun daysBetween(startTime: Long, endTime: Long): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val startDate = Instant.ofEpochMilli(startTime)
                .atZone(ZoneId.systemDefault())
                .toLocalDate()
            val endDate = Instant.ofEpochMilli(endTime)
                .atZone(ZoneId.systemDefault())
                .toLocalDate()
            return ChronoUnit.DAYS.between(startDate, endDate).toInt()
        }
        return 0
    }

    /**
     * Splits [startTime, endTime] at local midnights. For example, D 10:00 to D+2 08:00 gives
     * dayCount 2 and three ranges: (D 10:00, D+1 00:00), (D+1 00:00, D+2 00:00) and (D+2 00:00,
     * D+2 08:00). A same-day span gives one range. A negative dayCount makes 0..dayCount empty, so
     * the list is empty.
     */
    fun buildTimeRanges(startTime: Long, endTime: Long): List<Pair<Long, Long>> {
        val ranges = ArrayList<Pair<Long, Long>>()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = startTime
        val dayCount = daysBetween(startTime, endTime)
        if (dayCount == 0) {
            ranges.add(Pair(startTime, endTime))
            return ranges
        }
        for (index in 0..dayCount) {
            val rangeStart: Long
            val rangeEnd: Long
            when {
                index == 0 -> {
                    // The calendar carries its position across iterations. The first step moves it
                    // from startTime to the next midnight, and the later branches depend on
                    // running in index order.
                    calendar.add(Calendar.DAY_OF_YEAR, 1)
                    calendar.set(Calendar.MILLISECOND, 0)
                    calendar.set(Calendar.SECOND, 0)
                    calendar.set(Calendar.MINUTE, 0)
                    calendar.set(Calendar.HOUR_OF_DAY, 0)
                    rangeEnd = calendar.timeInMillis
                    rangeStart = startTime
                }

                // This is the last index (index == dayCount). It begins at the midnight reached by
                // the previous iteration and ends exactly at endTime.
                index + 1 > dayCount -> {
                    rangeStart = calendar.timeInMillis
                    rangeEnd = endTime
                }

                else -> {
                    rangeStart = calendar.timeInMillis
                    calendar.add(Calendar.DAY_OF_YEAR, 1)
                    rangeEnd = calendar.timeInMillis
                }
            }
            ranges.add(Pair(rangeStart, rangeEnd))
        }
        return ranges
    }

    /**
     * The ranges are built once and shared read-only by all four source coroutines. The counter
     * and catch path follow the same rules as exportDayLogs.
     */
    fun exportTimeRangeLogs(startTime: Long, endTime: Long) {
        val operatorTypeList = ArrayList<File>()
        val requestCount = Ref.IntRef()
        val ranges = buildTimeRanges(startTime, endTime)
        FeedbackSource.values().forEach {
            try {
                launchDayCollect(ranges, it) { fileList ->
                    collectRangeFiles(
                        requestCount = requestCount,
                        startTime = startTime,
                        endTime = endTime,
                        zipList = operatorTypeList,
                        files = fileList
                    )
                }
            } catch (e: Exception) {
                requestCount.element++
                if (requestCount.element == 4) {
                    safeLaunchTimeRangeFiles(
                        startTime = startTime,
                        endTime = endTime,
                        zipList = operatorTypeList
                    )
                }
            }
        }
    }

    /**
     * Same counting as collectDayFiles. The fourth call passes the original start and end times,
     * rather than the day ranges, on to the zip step.
     */
    private fun collectRangeFiles(
        requestCount: Ref.IntRef,
        startTime: Long,
        endTime: Long,
        zipList: ArrayList<File>,
        files: List<File?>
    ) {
        for (file in files) {
            if (file != null) {
                zipList.add(file)
            }
        }
        requestCount.element++
        if (requestCount.element == 4) {
            safeLaunchTimeRangeFiles(startTime, endTime, zipList)
        }
    }

    /**
     * Swallows only exceptions thrown while launching; failures inside the launched coroutine are
     * not caught here.
     */
    private fun safeLaunchDayFiles(dayCount: Int, zipList: ArrayList<File>) {
        try {
            launchDayFiles(dayCount, zipList)
        } catch (_: Exception) {
        }
    }

    /**
     * Same as safeLaunchDayFiles, for the time-range export.
     */
    private fun safeLaunchTimeRangeFiles(startTime: Long, endTime: Long, zipList: ArrayList<File>) {
        try {
            launchTimeRangeFiles(startTime, endTime, zipList)
        } catch (_: Exception) {
        }
    }

    /**
     * Switches to IO for the FeedBackControl zip work. The launch returns at once, so callers
     * never see its result.
     */
    private fun launchDayFiles(dayCount: Int, zipList: ArrayList<File>) {
        scope.launch {
            withContext(Dispatchers.IO) {
                FeedBackControl.Companion.getInstance().zipFiles(dayCount, zipList)
            }
        }
    }

    /**
     * Same as launchDayFiles, but hands over start and end times instead of a day count.
     */
    private fun launchTimeRangeFiles(startTime: Long, endTime: Long, zipList: ArrayList<File>) {
        scope.launch {
            withContext(Dispatchers.IO) {
                FeedBackControl.Companion.getInstance().zipFilesByRange(startTime, endTime, zipList)
            }
        }
    }

    /**
     * Turns a day count into midnight-aligned ranges and hands them to launchDayCollect.
     */
    private fun launchDayRangeCollect(
        dayCount: Int,
        feedbackType: FeedbackSource,
        block: (List<File?>) -> Unit
    ) {
        launchDayCollect(buildDayRanges(dayCount), feedbackType, block)
    }

    /**
     * Results reach block only on success; the launch itself returns immediately.
     */
    private fun launchDayCollect(
        ranges: List<Pair<Long, Long>>,
        feedbackType: FeedbackSource,
        block: (List<File?>) -> Unit
    ) {
        scope.launch {
            // Runs one getLogcatDayFile call per range, so the list is in range order. Null
            // entries are dropped later in collectDayFiles and collectRangeFiles. The block runs
            // back on the scope's main thread, so the shared counter and list see one thread.
            val files = withContext(Dispatchers.IO) {
                ranges.map { FeedBackControl.Companion.getInstance().getLogcatDayFile(it.first, it.second, feedbackType, "") }
            }
            block.invoke(files)
        }
    }

    /**
     * Builds raw SQL step by step, and hasWhere decides whether each condition starts with WHERE
     * or AND. from and to are ordered with min/max, so a reversed pair still works. With only to,
     * the window runs from that day's midnight to to. For example, to = D 14:30 gives BETWEEN D
     * 00:00 AND D 14:30. tag and content are bound through ? placeholders in bindArgs order, while
     * the level letter is written into the SQL.
     */
    suspend fun queryLogcat(
        from: Long?,
        to: Long?,
        tag: String?,
        content: String?,
        messageLevel: String?
    ): List<Logcat> {
        val sql = StringBuilder()
        val bindArgs = ArrayList<Any>()
        sql.append("SELECT * FROM logcat_capture")
        var hasWhere = false
        if (from != null && to != null) {
            sql.append(" WHERE timestamp BETWEEN '${Math.min(from, to)}' AND '${Math.max(from, to)}'")
            hasWhere = true
        } else if (from != null) {
            sql.append(" WHERE timestamp >= '${from}'")
            hasWhere = true
        } else if (to != null) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = to
            calendar.set(Calendar.MILLISECOND, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            val rangeStart = Math.min(calendar.timeInMillis, to)
            val rangeEnd = Math.max(calendar.timeInMillis, to)
            sql.append(" WHERE timestamp BETWEEN '${rangeStart}' AND '${rangeEnd}'")
            hasWhere = true
        }
        if (!tag.isNullOrEmpty()) {
            sql.append(if (hasWhere) " AND " else " WHERE ")
            hasWhere = true
            // Keeps rows whose tag differs from the given tag.
            sql.append("tag != ?")
            bindArgs.add(tag)
        }
        if (!content.isNullOrEmpty()) {
            sql.append(if (hasWhere) " AND " else " WHERE ")
            hasWhere = true
            // Wrapping the text in % makes this a substring match.
            sql.append("content like ?")
            bindArgs.add("%$content%")
        }
        if (!messageLevel.isNullOrEmpty()) {
            // 日志级别映射为数据库中的单字母级别
            val level = when (messageLevel) {
                "LOG" -> "I"
                "TIP" -> "V"
                "DEBUG" -> "D"
                "ERROR" -> "E"
                "WARNING" -> "W"
                else -> null
            }
            if (!level.isNullOrEmpty()) {
                sql.append(if (hasWhere) " AND " else " WHERE ")
                hasWhere = true
                sql.append("level = '$level'")
            }
        }
        // This condition is always appended, so every result is limited to processType values
        // containing "APP" followed by one more character, because _ is a single-character
        // wildcard in LIKE.
        sql.append(if (hasWhere) " AND " else " WHERE ")
        sql.append("processType like '%APP_%'")
        Logger.debug("hrq===11223344", "查询sql：$sql")
        return DiagnoseConfig.logcatDao.rawQueryList(SimpleSQLiteQuery(sql.toString(), bindArgs.toTypedArray()))
    }

    /**
     * Uses the same time-window rules as queryLogcat, on capture_time, with no bound arguments.
     * When both bounds are null it returns every row. Results are newest id first.
     */
    suspend fun queryRequests(
        from: Long?,
        to: Long?
    ): List<RequestCapture> {
        val sql = StringBuilder()
        sql.append("SELECT * FROM request_capture")
        if (from != null && to != null) {
            sql.append(" WHERE capture_time BETWEEN '${Math.min(from, to)}' AND '${Math.max(from, to)}'")
        } else if (from != null) {
            sql.append(" WHERE capture_time >= '${from}'")
        } else if (to != null) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = to
            calendar.set(Calendar.MILLISECOND, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            val rangeStart = Math.min(calendar.timeInMillis, to)
            val rangeEnd = Math.max(calendar.timeInMillis, to)
            sql.append(" WHERE capture_time BETWEEN '${rangeStart}' AND '${rangeEnd}'")
        }
        sql.append(" ORDER by id DESC ")
        Logger.debug("hrq===11223344", "查询sql：$sql")
        return DiagnoseConfig.requestCaptureDao.rawQueryList(SimpleSQLiteQuery(sql.toString()))
    }

    /**
     * Returns before saveDatabase finishes, and its outcome is not observed.
     */
    fun launchCleanup() {
        scope.launch {
            saveDatabase()
        }
    }

    /**
     * 保存到信息文件
     */
    fun writeInfoFile(file: File, info: Map<String, String>): Boolean {
        // Needs a parent path, like saveLogcatInfo.
        if (!file.exists()) {
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            file.createNewFile()
        }
        val infoBuilder = StringBuilder()
        info.entries.forEach {
            // Writes a newline before every entry except the first, so the text is "key: value"
            // lines in the map's iteration order. The text is compressed and encrypted with the
            // synchronous encryptData, and the result is writeText's. An empty map produces an
            // encrypted empty string.
            if (!TextUtils.isEmpty(infoBuilder.toString())) {
                infoBuilder.append("\n")
            }
            infoBuilder.append("${it.key}: ${it.value}")
        }
        val content = FeedbackCrypto.compress(infoBuilder.toString())
        return writeText(
            file,
            FeedbackCrypto.encryptData(content, 100, 150)
        )
    }

    /**
     * All the work runs on IO inside the main-scope launch. Device details become "key: value"
     * strings, and every captured request is queried with no time bounds before FeedBackControl
     * collects the files.
     */
    fun collectFeedback(
        isAppLog: Boolean,
        dateOffset: Int,
        tag: String?,
        content: String?,
        level: String?,
        block: (FeedbackBean) -> Unit
    ) {
        scope.launch {
            withContext(Dispatchers.IO) {
                val deviceInfo = collectDeviceInfo(true)
                val devicePairs: MutableList<String?> =
                    mutableListOf<String?>()
                // The map's iteration order becomes the order of the device lines.
                val chooseLogDevicePairs =
                    deviceInfo.entries.map { "${it.key}: ${it.value}" }
                devicePairs.addAll(chooseLogDevicePairs)

                val requests =
                    queryRequests(null, null)
                // The callback's twelve values map one-to-one onto FeedbackBean fields before
                // being passed to block.
                FeedBackControl.Companion.collectFeedbackFiles(isAppLog, dateOffset,
                    { logCount: Int,
                      devicePath: String?,
                      requestPath: String?,
                      requestCount: Int,
                      appLogPath: String?,
                      sunmiLogPath: String?,
                      nexusLogPath: String?,
                      learningLogPath: String?,
                      longitude: String?,
                      latitude: String?,
                      city: String?,
                      detailedLocation: String? ->
                        block.invoke(
                            FeedbackBean(
                                logCount = logCount,
                                devicePath = devicePath,
                                requestPath = requestPath,
                                requestCount = requestCount,
                                appLogPath = appLogPath,
                                sunmiLogPath = sunmiLogPath,
                                nexusLogPath = nexusLogPath,
                                learningLogPath = learningLogPath,
                                longitude = longitude,
                                latitude = latitude,
                                city = city,
                                detailedLocation = detailedLocation,
                            )
                        )
                    },
                    info = devicePairs,
                    infoRequests = requests,
                    tag, content, level
                )
            }
        }
    }

    /**
     * 设备型号
     */
    fun getDeviceBrand(): String {
        // Chooses a prefix by comparing the lowercased manufacturer with two fixed names,
        // otherwise none, and always ends with "Magic". Locale.ROOT keeps the lowercasing
        // independent of the device language.
        return "${if (Build.MANUFACTURER.lowercase(Locale.ROOT) == "sunmi") {
            "商米 "
        } else if (Build.MANUFACTURER.lowercase(Locale.ROOT) == "idata") {
            "iData "
        } else {
            ""
        }}Magic"
    }

    /**
     * Reads hidden system properties through reflection. It returns ro.product.marketname, or
     * ro.product.model when that is empty. Each of the four caught reflection
     * failures falls back to Build.MODEL.
     */
    private fun readDeviceModel(): String {
        // get is static, so the class object passed as the receiver is ignored by invoke.
        return try {
            val clazz = Class.forName("android.os.SystemProperties")
            val method = clazz.getDeclaredMethod("get", String::class.java, String::class.java)
            var value = method.invoke(clazz, "ro.product.marketname", "") as String
            if (TextUtils.isEmpty(value)) {
                value = method.invoke(clazz, "ro.product.model", "") as String
            }
            value
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
            Build.MODEL
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            Build.MODEL
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            Build.MODEL
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            Build.MODEL
        }
    }

    /**
     * Looks up the user service through the router and calls getUser reflectively. Any failure
     * along the way yields null.
     */
    private fun getCurrentUser(): Any? {
        return runCatching {
            val userService = resolveRouter("/module_usercenter/UserService")
            userService?.javaClass?.getMethod("getUser")
                ?.invoke(resolveRouter("/module_usercenter/UserService"))
        }.getOrNull()
    }

    /**
     * getDeclaredField only searches the object's own class, not its superclasses. A null target,
     * a missing field or a null value all return null.
     */
    private fun readStringField(target: Any?, propertyName: String): String? {
        val instance = target ?: return null
        return runCatching {
            val field = instance.javaClass.getDeclaredField(propertyName).apply {
                isAccessible = true
            }
            field.get(instance)?.toString()
        }.getOrNull()
    }

    /**
     * 设备及应用信息
     */
    fun collectDeviceInfo(addSeakit: Boolean = true): MutableMap<String, String> {
        // mutableMapOf keeps insertion order, so the report lists entries in the order they are
        // added here. The entries whose value is a zero-width space act as section headings. A
        // later put with an existing key replaces the value but keeps the entry's first position.
        val info = mutableMapOf<String, String>()
        info["设备型号"] = readDeviceModel()
        com.hjq.device.compat.DeviceMarketName.getMarketName(BaseApplication.application)
            ?.takeIf { it.isNotEmpty() }?.let {
                info["型号"] = it.toString()
            }
        com.hjq.device.compat.DeviceOs.getOsVersionName()
            ?.takeIf { it.isNotEmpty() }?.let {
                info["系统版本"] = it.toString()
            }
        info["是否原生鸿蒙系统"] = com.hjq.device.compat.DeviceOs.isPureHarmonyOs().toString()
        info["OS名称"] = SystemUtil.osName

        if (addSeakit) {
            // Entries from DiagnoseConfig.deviceInfo replace any same-named values set above.
            info.putAll(DiagnoseConfig.deviceInfo)
        }

        // Reads the user agent from the WebView on top of the cache stack; an empty stack gives an
        // empty string.
        val topWebView = WebViewCacheHolder.cacheStack()
            .takeIf { it.isNotEmpty() }
            ?.peek()
        val userAgent = topWebView?.settings?.userAgentString.orEmpty()
        info["浏览器UA"] = userAgent

        info["BuildTime"] = "2026-12-03 22:12:05"
        info["更新时间"] = DateUtils.format(getUpdateTimeMillis(), "yyyy-MM-dd HH:mm:ss")
        info["时间信息"] = "\u200b"
        info["当前系统时间"] = System.currentTimeMillis().toString()
        // The timezone setting overrides the default zone for the offset only. The label text
        // always shows the default zone id, so the two can differ when a setting is stored.
        val timezoneId = AppSettings.getString(
            "timezone",
            ""
        ).ifEmpty { TimeZone.getDefault().id }
        info["当前时区"] = "时区：${TimeZone.getDefault().id}  时区偏移：${
            NetworkLocationService.instance.formatTimezoneOffset(timezoneId)
        }"
        info["是否夏令时"] = TimeZone.getDefault().observesDaylightTime().toString()
        // Estimated server time is the stored difference plus local now. With no stored difference
        // it equals local time.
        info["服务器时间"] = (AppSettings.getLong("DiffTimeMillis", 0L) + System.currentTimeMillis()).toString()
        info["环境信息"] = "\u200b"
        info["语言"] = Locale.getDefault().language
        // A missing setting counts as a public deployment; only private deployments add the
        // organization code.
        val isPublicLogin = AppSettings.getBoolean("LoginDeployment", true)
        info["公/私"] = if (isPublicLogin) "公有" else "私有部署"
        if (!isPublicLogin) {
            info["私有部署组织code"] = AppSettings.getString("PrivateCode", "")
        }
        info["用户标记"] = "\u200b"
        val currentUser = getCurrentUser()
        // Each user value is compressed and then encrypted with its own pair of bounds. When there
        // is no user or the field is missing, a fixed placeholder text is encrypted instead.
        info["user_tag0"] = FeedbackCrypto.encryptData(FeedbackCrypto.compress(readStringField(currentUser, "avatar") ?: "为空"), 20, 50)
        info["user_tag1"] = FeedbackCrypto.encryptData(FeedbackCrypto.compress(readStringField(currentUser, "real_name") ?: "为空"), 20, 50)
        info["user_tag2"] = FeedbackCrypto.encryptData(FeedbackCrypto.compress(readStringField(currentUser, "id") ?: "为空"), 20, 50)
        info["user_tag3"] = FeedbackCrypto.encryptData(FeedbackCrypto.compress(AppConfig.instance.accessToken), 50, 100)

        // A missing or differently typed push service leaves the registration id empty.
        val jPushService = resolveRouter("/module_push/JPushService") as? PushRegistrationService
        val registrationId = jPushService?.getRegistrationId(BaseApplication.application)
        info["registrationID"] = registrationId ?: ""

        info["唯一标识"] = "\u200b"
        val udId = CommonConstant.instance.udId
        info["drmId"] = udId.drmIdAlt ?: ""
        info["oaId"] = udId.oaIdAlt ?: ""
        info["macAddressUuid"] = udId.macAddressUuidAlt ?: ""
        info["uniquePseudoId"] = udId.uniquePseudoIdAlt ?: ""
        AppSettings.getString("posCode", "")
            .takeIf { it.isNotEmpty() }?.let {
                info["posCode"] = it
            }
        // For this one manufacturer, it adds the stored serial and a digest of the first non-null
        // identifier, checked in drm, oa, mac, pseudo order. An empty but non-null identifier is
        // still chosen.
        if (Build.MANUFACTURER.lowercase(Locale.ROOT) == "sunmi") {
            info["sn"] = PreferenceManager.getDefaultSharedPreferences(
                BaseApplication.application
            ).getString("SUNMISERIAL", "") ?: ""
            val identity = udId.drmIdAlt ?: udId.oaIdAlt
            ?: udId.macAddressUuidAlt ?: udId.uniquePseudoIdAlt
            ?: ""
            info["mac"] = digest(identity)
        }
        var ttsEngines = ""
        // The engine is created with no listener only to list the installed engines, then shut
        // down. Names are joined with " , ", so two engines A and B give "A , B".
        val tts = TextToSpeech(BaseApplication.application, null)
        val list = tts.engines
        val listSize = list?.size ?: 0
        tts.engines?.forEachIndexed { index, item ->
            ttsEngines += item.name
            if (index < listSize - 1) {
                ttsEngines += " , "
            }
        }
        tts.shutdown()
        info["TTS引擎"] = ttsEngines

        // Permission details are merged only when the router provides the service.
        val permissionProvider =
            resolveRouter("/module_compliance/PermissionService") as? PermissionInfoProvider
        if (permissionProvider != null) {
            info.putAll(permissionProvider.getPermissionInfo())
        }
        info["存储情况"] = "\u200b"
        // Uses the pair's first value as total and second as used, matching the labels, and
        // computes the usage rate from the same two values.
        info["系统存储"] = CacheUtil.getStorageStats().run {
            "总存储${CacheUtil.formatSize(this.first.toLong())}/已使用${CacheUtil.formatSize(this.second.toLong())}" +
                    "  使用率：${CacheUtil.formatUsagePercent(this.second.toLong(), this.first.toLong())}"
        }
        // Adds one formatted entry per named size that CacheUtil reports.
        CacheUtil.collectStorageSizes(
            BaseApplication.application
        ).forEach { entry ->
            info[entry.key] = CacheUtil.formatSize(entry.value.toLong())
        }
        return info
    }

    /**
     * Loads the crypt bean first, which zipFiles needs. Device info and one query per day run
     * concurrently, and results are awaited device file first, then days newest first. Days with
     * no rows, or whose write failed, add no file. On a successful zip the source files are
     * deleted and replaced by the single zip; otherwise the unzipped files stay in the bean.
     * onDone runs after withContext returns, in the caller's context.
     */
    suspend fun feedBack(
        dayCount: Int,
        onDone: (FeedbackBean) -> Unit,
        useRawSqlApi: Boolean = false,
        type: String = "",
        type1: String = "",
        type2: String = "",
    ) {
        val cacheDir = FileUtils.instance.filesDir
        FeedbackCrypto.loadCryptBean()

        val dayRanges = buildDayRanges(dayCount)
        val dateStr = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")
        val feedbackBean = FeedbackBean(
            arrayListOf(),
            "${getDeviceBrand()} 日志信息反馈-Android_$dateStr"
        )

        withContext(Dispatchers.Default) {
            // 并行收集设备信息和各天日志
            val deviceFileDeferred = async(Dispatchers.Main) {
                // Runs on Main because collectDeviceInfo reads WebView settings, which Android
                // requires on the UI thread. The file is dropped if the write fails.
                val deviceInfo = collectDeviceInfo()
                val deviceLogFile = File(cacheDir, "AndroidDeviceLogs.log")
                if (writeInfoFile(deviceLogFile, deviceInfo)) deviceLogFile else null
            }

            // 并行查询也写入各天日志
            val dayFileDeferreds = dayRanges.map { (start, end) ->
                async(Dispatchers.Default) {
                    // useRawSqlApi chooses between the DAO query and queryLogcat. type, type1 and
                    // type2 fill the tag, content and level positions, and empty values add no
                    // filter in queryLogcat.
                    val localList = if (!useRawSqlApi) {
                        DiagnoseConfig.logcatDao
                            .query(start, end, type, type1, type2, null)
                    } else {
                        queryLogcat(start, end, type, type1, type2)
                    }
                    if (localList.isEmpty()) return@async null
                    val dateLabel = DateUtils.format(start, "yyyy-MM-dd")
                    // The file is named after the range's start date, so each day writes its own
                    // file. An existing file of that name is truncated by saveLogcatInfo.
                    val dayLogFile = File(cacheDir, "AndroidLogs$dateLabel.log")
                    val written = saveLogcatInfo(dayLogFile, localList)
                    Logger.debug("日志list写入文件", "是否成功 $written")
                    if (written) dayLogFile else null
                }
            }

            // 收集设备信息文件
            deviceFileDeferred.await()?.let { file ->
                Logger.debug("dbg===11223344", "保存设备信息：${file.length()}")
                // The device file, when present, is always the first entry in the list.
                feedbackBean.files.add(file)
            }

            // 收集各天日志文件
            dayFileDeferreds.awaitAll().forEach { file ->
                file?.let {
                    // Files are added in range order, newest day first, and skipped days leave no
                    // gap.
                    Logger.debug("dbg===11223344", "保存日志：${it.length()}")
                    feedbackBean.files.add(it)
                }
            }

            // 合并为一个最终压缩包
            val zipFile = File(cacheDir, "${getDeviceBrand()}_日志_Feedback_${dayRangeLabel(dayCount)}.zip")
            // Suspends on the Default dispatcher until the zip callback resumes it.
            val zipResult = zipFiles(zipFile, feedbackBean.files)
            if (zipResult) {
                Logger.info("dbg===11223344", "打包完成")
                // Originals are deleted only after a successful zip, so a failed zip still leaves
                // the separate files to send.
                feedbackBean.files.forEach { it.delete() }
                feedbackBean.files.clear()
                feedbackBean.files.add(zipFile)
            }
        }
        onDone.invoke(feedbackBean)
    }

    /**
     * Reads the whole file into memory as UTF-8 using a buffer of 5 Mi chars. Any exception is
     * printed and gives an empty string, which the save methods then compress and encrypt like
     * normal content.
     */
    suspend fun readFile(file: File): String = withContext(Dispatchers.IO) {
        try {
            FileInputStream(file)
                .bufferedReader(Charsets.UTF_8)
                .use { reader ->
                    val bufferSize = 5 * 1024 * 1024 // 5 MB
                    val buffer = CharArray(bufferSize)
                    val stringBuilder = StringBuilder()
                    var charsRead: Int

                    while (reader.read(buffer).also { charsRead = it } != -1) {
                        stringBuilder.append(buffer, 0, charsRead)
                    }
                    stringBuilder.toString()
                }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
