/*
 * Captures 16-bit PCM from the microphone with AudioRecord on a background daemon thread and hands
 * the bytes to listeners as two independent chunk streams: long segments and short ASR segments,
 * each flushed by elapsed time or a 5 MB size cap. startRecording builds the recorder, attaches
 * whichever noise suppression, gain control and echo cancellation effects are available, resets
 * buffers and counters, and then starts the read loop. stopRecording clears the flag, joins the
 * thread, emits leftover bytes and releases the recorder. The loop also reports a 0–100 level for
 * every read and, about every 100 ms, the elapsed time, which excludes paused spans.
 * configureFormat must be called before startRecording, because the format is read when the
 * recorder and the loop are set up.
 */
package expo.modules.voicerecorder

import android.content.Context
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.audiofx.AcousticEchoCanceler
import android.media.audiofx.AudioEffect
import android.media.audiofx.AutomaticGainControl
import android.media.audiofx.NoiseSuppressor
import android.os.PowerManager
import android.util.Log
import java.io.ByteArrayOutputStream
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * 音频录制器
 * 使用 Android 的 AudioRecord API 进行录音
 */
class VoiceAudioRecorder(private val context: Context) {

    companion object {
        private const val TAG = "VoiceAudioRecorder"

        const val DEFAULT_SAMPLE_RATE = 16000
        const val DEFAULT_BIT_DEPTH = 16
        const val DEFAULT_CHANNELS = 2

        private const val DEFAULT_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT
        /**
         * Bounds that setSegmentDurations applies to both chunk intervals.
         */
        private const val MIN_DURATION_MS = 100
        private const val MAX_DURATION_MS = 60000
        private const val DEFAULT_SEGMENT_DURATION_MS = 10000
        const val DEFAULT_ASR_DURATION_MS = 200
        /**
         * Lower bound on the ASR interval while the device is not interactive; see
         * computeAsrDuration.
         */
        private const val IDLE_ASR_DURATION_MS = 2000
        /**
         * How long stopRecordingThread waits for the read loop before it gives up and only logs.
         */
        private const val JOIN_TIMEOUT_MS = 500L
    }

    private var recorder: AudioRecord? = null
    private var recordingThread: Thread? = null
    /**
     * Written from caller threads and read by the read loop on every iteration, hence atomic;
     * clearing it is what ends the loop.
     */
    private val isRecording = AtomicBoolean(false)
    private val isPaused = AtomicBoolean(false)

    // 格式配置
    private var sampleRate = DEFAULT_SAMPLE_RATE
    private var channelConfig = AudioFormat.CHANNEL_IN_MONO
    private var audioFormat = DEFAULT_AUDIO_FORMAT

    // 录音定时相关
    private var startTimeMs: Long = 0
    /**
     * Sum of completed pause spans; pauseStartMs is nonzero only while a pause is open, and
     * getElapsedMillis adds that open span on top.
     */
    private var pausedDurationMs: Long = 0
    private var pauseStartMs: Long = 0

    // 分段相关
    private var segmentBuffer = ByteArrayOutputStream()
    /**
     * Every byte read is appended to both buffers, which are flushed on separate schedules, so the
     * same audio appears in both streams.
     */
    private var asrSegmentBuffer = ByteArrayOutputStream()
    /**
     * Indices are incremented before each emit, so the first chunk of each stream after a start is
     * numbered 1.
     */
    private var segmentIndex = 0
    private var asrSegmentIndex = 0
    private var segmentDurationMs = DEFAULT_SEGMENT_DURATION_MS
    private var asrSegmentDurationMs = DEFAULT_ASR_DURATION_MS

    // 分段大小限制 (5MB)
    private var maxSegmentBytes = 5 * 1024 * 1024

    // 监听器
    private var segmentListener: ((ByteArray, Int) -> Unit)? = null
    private var asrSegmentListener: ((ByteArray, Int) -> Unit)? = null
    private var durationListener: ((Long, String) -> Unit)? = null
    private var stateListener: ((Boolean) -> Unit)? = null
    private var levelListener: ((Int) -> Unit)? = null
    private var errorListener: ((Long, String) -> Unit)? = null

    private val powerManager: PowerManager by lazy {
        context.getSystemService(Context.POWER_SERVICE) as PowerManager
    }
    private var audioManager: AudioManager? = null
    private var deviceCallback: AudioDeviceCallback? = null
    private val audioEffects = mutableListOf<AudioEffect>()
    /**
     * Cache of the last computed ASR interval and screen state; startRecording resets both.
     */
    private var lastAsrDurationMs: Int = DEFAULT_ASR_DURATION_MS
    private var lastInteractive: Boolean? = null
    private var showMilliseconds: Boolean = true

    fun setSegmentListener(callback: (ByteArray, Int) -> Unit) {
        segmentListener = callback
    }

    /**
     * 设置 ASR 分片监听器
     * @param callback (data, index) -> Unit
     */
    fun setAsrSegmentListener(callback: (ByteArray, Int) -> Unit) {
        asrSegmentListener = callback
    }

    /**
     * showMs decides whether formatElapsedTime appends hundredths of a second.
     */
    fun setDurationListener(showMs: Boolean, callback: (Long, String) -> Unit) {
        showMilliseconds = showMs
        durationListener = callback
    }

    fun setStateListener(callback: (Boolean) -> Unit) {
        stateListener = callback
    }

    /**
     * 设置声音大小监听器
     * @param callback (level: Int) -> Unit，范围 0-100
     */
    fun setLevelListener(callback: (Int) -> Unit) {
        levelListener = callback
    }

    fun setErrorListener(callback: (Long, String) -> Unit) {
        errorListener = callback
    }

    fun setSegmentDurations(segmentMs: Int, asrSegmentMs: Int) {
        // Example: setSegmentDurations(50, 90000) stores 100 and 60000. The loop reads both values
        // on every iteration, so a change applies even in the middle of a recording.
        segmentDurationMs = segmentMs.coerceIn(MIN_DURATION_MS, MAX_DURATION_MS)
        asrSegmentDurationMs = asrSegmentMs.coerceIn(MIN_DURATION_MS, MAX_DURATION_MS)
    }

    fun startRecording(): Boolean {
        // A second start while recording returns false and leaves the running recorder untouched.
        if (isRecording.get()) {
            Log.d(TAG, "startRecording ignored: already recording")
            return false
        }
        try {
            registerDeviceCallback()
            val audioSource = getAudioSource()
            val minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)
            // getMinBufferSize returns a negative error code for unsupported parameter
            // combinations, so a nonpositive value aborts before any recorder is built.
            if (minBufferSize <= 0) {
                errorListener?.invoke(-1L, "AudioRecord invalid buffer size: $minBufferSize")
                unregisterDeviceCallback()
                return false
            }
            // The AudioRecord gets twice the minimum buffer; the loop reads at most the 20-divided
            // per-second byte count at a time from it.
            val bufferSize = minBufferSize * 2
            recorder = AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize)
            // The constructor can produce an instance that is not initialized instead of throwing,
            // so the state is checked and the instance released before returning.
            if (recorder?.state != AudioRecord.STATE_INITIALIZED) {
                errorListener?.invoke(-1L, "AudioRecord初始化失败")
                unregisterDeviceCallback()
                releaseRecorder()
                return false
            }

            // Effects are bound to the session before capture starts; releaseRecorder releases
            // them together with the recorder.
            enableAudioEffects()
            // Fresh buffers and counters keep bytes from an earlier session out of this one and
            // restart both indices at 1.
            segmentBuffer = ByteArrayOutputStream()
            asrSegmentBuffer = ByteArrayOutputStream()
            segmentIndex = 0
            asrSegmentIndex = 0
            lastInteractive = null
            lastAsrDurationMs = asrSegmentDurationMs
            isPaused.set(false)
            startTimeMs = System.currentTimeMillis()
            pausedDurationMs = 0
            pauseStartMs = 0
            recorder?.startRecording()
            // The flag is set after the recorder starts and before the thread is launched, so the
            // loop's first check sees a running recorder.
            isRecording.set(true)
            stateListener?.invoke(true)
            Log.d(TAG, "recording started bufferSize=$bufferSize segmentDurationMs=$segmentDurationMs asrSegmentDurationMs=$asrSegmentDurationMs")
            startRecordingThread(bufferSize)
            return true
        } catch (e: Exception) {
            // Any exception during setup undoes the device callback and the recorder, so a later
            // start can try again.
            errorListener?.invoke(-1L, "开始录音失败: ${e.message}")
            unregisterDeviceCallback()
            releaseRecorder()
            return false
        }
    }

    fun stopRecording() {
        if (isRecording.get()) {
            try {
                // Clearing the flag first lets the loop exit after its current iteration;
                // stopRecordingThread then waits up to 500 ms for it.
                isRecording.set(false)
                unregisterDeviceCallback()
                runCatching { recorder?.stop() }
                stopRecordingThread()
                // Flushing comes after the join so the loop has normally stopped writing to the
                // buffers before the leftover bytes are emitted as final chunks.
                flushSegments()
                releaseRecorder()
                stateListener?.invoke(false)
                Log.d(TAG, "recording stopped")
            } catch (e: Exception) {
                errorListener?.invoke(-1L, "停止录音失败: ${e.message}")
            }
        }
    }

    fun configureFormat(sampleRate: Int, channels: Int, bitDepth: Int) {
        // Invalid arguments throw IllegalArgumentException. Only 16-bit depth is accepted, and any
        // channel count other than 2 maps to mono.
        require(sampleRate in 8000..48000) { "Unsupported sampleRate: $sampleRate" }
        require(channels in 1..2) { "Unsupported channels: $channels" }
        require(bitDepth == DEFAULT_BIT_DEPTH) { "Unsupported bitDepth: $bitDepth" }

        this.sampleRate = sampleRate
        this.channelConfig = if (channels == 2) AudioFormat.CHANNEL_IN_STEREO else AudioFormat.CHANNEL_IN_MONO
        this.audioFormat = DEFAULT_AUDIO_FORMAT
    }

    fun formatElapsedTime(): String {
        val total = getElapsedMillis()
        // Example: 3723456 ms gives 1 hour, 2 minutes, 3 seconds and 45 hundredths, formatted as
        // 01:02:03.45.
        val hours = (total / 1000 / 3600)
        val minutes = (total / 1000 / 60) % 60
        val seconds = (total / 1000) % 60
        val milliseconds = (total % 1000) / 10

        return if (showMilliseconds) {
            String.format("%02d:%02d:%02d.%02d", hours, minutes, seconds, milliseconds)
        } else {
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        }
    }

    fun getElapsedMillis(): Long {
        // Returns 0 whenever not recording, so the time reads zero again once stopRecording has
        // run.
        if (isRecording.get() && startTimeMs != 0L) {
            val now = System.currentTimeMillis()
            val recordingTime = now - startTimeMs
            // Example: started at 0, 2000 ms of closed pauses, and paused again since 9000 with
            // now at 10000 gives 10000 − (2000 + 1000) = 7000.
            val totalPaused = if (isPaused.get() && pauseStartMs > 0) {
                pausedDurationMs + (now - pauseStartMs)
            } else {
                pausedDurationMs
            }
            return recordingTime - totalPaused
        }
        return 0
    }

    fun isRecording(): Boolean = isRecording.get()
    fun isPaused(): Boolean = isPaused.get()
    fun isActivelyRecording(): Boolean = isRecording.get() && !isPaused.get()

    fun pauseRecording() {
        if (isRecording.get() && !isPaused.get()) {
            isPaused.set(true)
            pauseStartMs = System.currentTimeMillis()
            // The recorder is stopped but kept, and resumeRecording restarts the same instance.
            // While paused the loop sleeps in 10 ms steps and stateListener reports false, as it
            // does for a stop.
            runCatching { recorder?.stop() }
            stateListener?.invoke(false)
            Log.d(TAG, "recording paused")
        }
    }

    fun resumeRecording() {
        if (isRecording.get() && isPaused.get()) {
            isPaused.set(false)
            if (pauseStartMs > 0) {
                // Folding the closed span into pausedDurationMs and zeroing pauseStartMs is what
                // getElapsedMillis relies on. The loop's chunk timers keep running during a pause,
                // so the first read after a long pause usually flushes both streams.
                pausedDurationMs += (System.currentTimeMillis() - pauseStartMs)
                pauseStartMs = 0
            }
            recorder?.startRecording()
            stateListener?.invoke(true)
            Log.d(TAG, "recording resumed")
        }
    }

    /**
     * Stops first so the final chunks still reach their listeners, then drops every listener so no
     * callback fires afterwards.
     */
    fun release() {
        stopRecording()
        unregisterDeviceCallback()
        segmentListener = null
        stateListener = null
        durationListener = null
        errorListener = null
        asrSegmentListener = null
        levelListener = null
    }

    private fun reportDuration() {
        // Skipped while paused, so the reported time does not advance during a pause.
        if (isActivelyRecording()) {
            val elapsed = getElapsedMillis()
            durationListener?.invoke(elapsed, formatElapsedTime())
        }
    }

    private fun emitAsrSegment(data: ByteArray, index: Int) {
        asrSegmentListener?.invoke(data, index)
    }

    private fun emitSegment(data: ByteArray, index: Int) {
        // 触发实时分片监听器（如果有）
        segmentListener?.invoke(data, index)
    }

    private fun getAudioSource(): Int {
        return MediaRecorder.AudioSource.MIC
    }

    private fun startRecordingThread(bufferSize: Int) {
        // A daemon thread never keeps the process alive. Every listener callback fired from the
        // loop runs on this thread, not on the caller's.
        recordingThread = thread(name = "VoiceAudioRecorder", isDaemon = true) {
            val channelCount = if (channelConfig == AudioFormat.CHANNEL_IN_STEREO) 2 else 1
            // At 16000 Hz mono this is 16000 × 1 × 2 / 20 = 1600 bytes, and the read size is the
            // smaller of that and bufferSize.
            val framesPer20ms = sampleRate * channelCount * 2 / 20
            val readBufferSize = minOf(bufferSize, framesPer20ms)
            val buffer = ByteArray(readBufferSize)
            var lastReportMs = System.currentTimeMillis()
            var lastSegmentMs = System.currentTimeMillis()
            var lastAsrSegmentMs = System.currentTimeMillis()
            while (isRecording.get()) {
                try {
                    val nowMs = System.currentTimeMillis()
                    // While paused nothing is read, so no bytes accumulate and no chunks are
                    // emitted.
                    if (isPaused.get()) {
                        Thread.sleep(10)
                        continue
                    }
                    val currentRecorder = recorder
                    if (currentRecorder == null) {
                        Thread.sleep(50)
                        continue
                    }
                    // Blocking read of up to buffer.size bytes. Positive counts feed both buffers
                    // and the level, and negative error codes are only logged.
                    val read = currentRecorder.read(buffer, 0, buffer.size)
                    if (read > 0) {
                        segmentBuffer.write(buffer, 0, read)
                        asrSegmentBuffer.write(buffer, 0, read)
                        // 计算并广播声音大小
                        val level = calculateLevel(buffer, read)
                        levelListener?.invoke(level.toInt())

                        val elapsed = nowMs - lastSegmentMs
                        // A segment is emitted once segmentDurationMs has passed since the last
                        // one or the buffer reaches 5 MB. Example: with the default 10000 ms at
                        // 16000 Hz mono, which is 32000 bytes/s, each segment holds about 320000
                        // bytes.
                        val shouldFlushSegment =
                            elapsed >= segmentDurationMs || segmentBuffer.size() >= maxSegmentBytes
                        if (shouldFlushSegment && segmentBuffer.size() > 0) {
                            segmentIndex += 1
                            val data = segmentBuffer.toByteArray()
                            emitSegment(data, segmentIndex)
                            segmentBuffer.reset()
                            lastSegmentMs = nowMs
                        }
                        // Queried on every read, so a change in screen state changes the ASR chunk
                        // length within one read.
                        val currentAsrDurationMs = computeAsrDuration()
                        val asrElapsed = nowMs - lastAsrSegmentMs
                        val shouldFlushAsr =
                            asrElapsed >= currentAsrDurationMs ||
                                asrSegmentBuffer.size() >= maxSegmentBytes
                        if (shouldFlushAsr && asrSegmentBuffer.size() > 0) {
                            asrSegmentIndex += 1
                            val data = asrSegmentBuffer.toByteArray()
                            emitAsrSegment(data, asrSegmentIndex)
                            asrSegmentBuffer.reset()
                            lastAsrSegmentMs = nowMs
                        }
                    } else if (read < 0 && isRecording.get()) {
                        Log.w(TAG, "AudioRecord read returned error code=$read")
                    }
                    // Checked even when a read returns nothing, so duration reports keep roughly a
                    // 100 ms cadence.
                    if (nowMs - lastReportMs >= 100) {
                        reportDuration()
                        lastReportMs = nowMs
                    }
                } catch (e: Exception) {
                    // Any exception ends the loop; it is reported only while the recording flag is
                    // still set, so errors after a stop request stay silent.
                    if (isRecording.get()) {
                        errorListener?.invoke(-1L, "录音过程中发生错误: ${e.message}")
                    }
                    break
                }
            }
            Log.d(TAG, "recording thread stopped")
        }
    }

    private fun stopRecordingThread() {
        val thread = recordingThread ?: return
        // Skips the join when called from the recording thread itself, which would otherwise wait
        // on its own completion for the full timeout.
        if (thread.id != Thread.currentThread().id) {
            runCatching { thread.join(JOIN_TIMEOUT_MS) }
            if (thread.isAlive) {
                Log.w(TAG, "recording thread did not stop within ${JOIN_TIMEOUT_MS}ms")
            }
        }
        recordingThread = null
    }

    private fun releaseRecorder() {
        // Effects are released before the recorder whose session they are bound to.
        audioEffects.forEach { effect -> runCatching { effect.release() } }
        audioEffects.clear()
        runCatching { recorder?.release() }
        recorder = null
    }

    private fun flushSegments() {
        // Empty buffers emit nothing; any remainder goes out as one last chunk carrying the next
        // index.
        if (segmentBuffer.size() > 0) {
            segmentIndex += 1
            val data = segmentBuffer.toByteArray()
            emitSegment(data, segmentIndex)
            segmentBuffer.reset()
        }
        if (asrSegmentBuffer.size() > 0) {
            asrSegmentIndex += 1
            val data = asrSegmentBuffer.toByteArray()
            emitAsrSegment(data, asrSegmentIndex)
            asrSegmentBuffer.reset()
        }
    }

    private fun enableAudioEffects() {
        val rec = recorder ?: return
        val sessionId = rec.audioSessionId
        // All three effects share one runCatching, so an exception from one leaves the later
        // effects untried, while those already created stay in audioEffects for release.
        runCatching {
            if (NoiseSuppressor.isAvailable()) {
                NoiseSuppressor.create(sessionId)?.let { audioEffects.add(it); it.enabled = true }
            }
            if (AutomaticGainControl.isAvailable()) {
                AutomaticGainControl.create(sessionId)?.let { audioEffects.add(it); it.enabled = true }
            }
            if (AcousticEchoCanceler.isAvailable()) {
                AcousticEchoCanceler.create(sessionId)?.let { audioEffects.add(it); it.enabled = true }
            }
        }.onFailure { error ->
            Log.w(TAG, "enable audio effects failed: ${error.message}")
        }
    }

    /**
     * 计算音频缓冲区的声音大小
     * @param buffer PCM 音频数据（16-bit PCM）
     * @param length 数据长度
     * @return 返回 0-100 的声音大小值
     */
    private fun calculateLevel(buffer: ByteArray, length: Int): Double {
        if (length <= 0) return 0.0
        // Samples are read as little-endian signed 16-bit values; in stereo the two channels are
        // interleaved and measured together. A 1-byte read gives 0 samples and returns 0 below.
        val samples = length / 2
        var sumSquares = 0.0
        for (i in 0 until samples) {
            val low = buffer[i * 2].toInt() and 0xFF
            val high = buffer[i * 2 + 1].toInt()
            val sample = ((high shl 8) or low).toShort().toDouble()
            sumSquares += sample * sample
        }
        if (samples == 0) return 0.0
        val rms = sqrt(sumSquares / samples)
        // Reference is the RMS of a full-scale sine, about 23170, so the −60 dB threshold is about
        // 23.2 RMS, and anything quieter reports 0.
        val reference = Short.MAX_VALUE.toDouble() / sqrt(2.0)
        val threshold = 10.0.pow(-60.0 / 20) * reference
        if (rms < threshold) {
            return 0.0
        }
        // The range −60 to −3 dB maps linearly to 0–100. Example: an RMS of 2317 is −20 dB, giving
        // (40 / 57) × 100 ≈ 70.
        val db = 20 * log10(rms / reference)
        val clampedDb = db.coerceIn(-60.0, -3.0)
        val normalized = (clampedDb + 60.0) / 57.0
        return (normalized * 100.0).coerceIn(0.0, 100.0)
    }

    @JvmName("requirePowerManager")
    private fun getPowerManager(): PowerManager = powerManager

    private fun computeAsrDuration(): Int {
        // Example: with asrSegmentDurationMs at 200, screen on gives 200 and screen off gives
        // 2000, while a configured 3000 stays 3000 either way. The return value never depends on
        // the cached fields updated below.
        val interactive = getPowerManager().isInteractive
        val currentInteractive = lastInteractive
        val targetDuration = if (interactive) {
            asrSegmentDurationMs
        } else {
            maxOf(asrSegmentDurationMs, IDLE_ASR_DURATION_MS)
        }
        if (currentInteractive != interactive || lastAsrDurationMs != targetDuration) {
            lastInteractive = interactive
            lastAsrDurationMs = targetDuration
        }
        return targetDuration
    }

    private fun registerDeviceCallback() {
        // Used only for logging; the callback does not change routing or the recording itself.
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        deviceCallback = object : AudioDeviceCallback() {
            override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>) {
                super.onAudioDevicesAdded(addedDevices)
                logDeviceChange("added", addedDevices)
            }

            override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>) {
                super.onAudioDevicesRemoved(removedDevices)
                logDeviceChange("removed", removedDevices)
            }
        }
        audioManager?.registerAudioDeviceCallback(deviceCallback, null)
    }

    private fun unregisterDeviceCallback() {
        val callback = deviceCallback ?: return
        runCatching { audioManager?.unregisterAudioDeviceCallback(callback) }
        deviceCallback = null
    }

    private fun logDeviceChange(action: String, devices: Array<out AudioDeviceInfo>) {
        // Only wired, USB and Bluetooth headset changes are logged; other device types are
        // ignored.
        devices.forEach { device ->
            if (device.type == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                device.type == AudioDeviceInfo.TYPE_USB_HEADSET ||
                device.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||
                device.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
            ) {
                Log.d(TAG, "audio device $action type=${device.type}")
            }
        }
    }
}
