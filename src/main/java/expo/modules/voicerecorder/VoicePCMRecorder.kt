/*
 * Drives a VoiceAudioRecorder through an idle, recording, paused, stopped, permissionDenied or
 * error state. It forwards each fixed-duration PCM segment to chunkListener with the elapsed time
 * and an RMS level in dB. start sets the format and segment durations before starting capture.
 * stop temporarily suppresses chunk delivery and swaps in a segment listener that writes the
 * remaining audio to a WAV file in the cache directory. The public state-changing methods are
 * synchronized, while the listener lambdas set up in init update fields without taking that lock.
 */
package expo.modules.voicerecorder

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import kotlin.math.log10
import kotlin.math.sqrt

class VoicePCMRecorder(
    private val context: Context,
) {
    enum class RecorderState {
        IDLE,
        RECORDING,
        PAUSED,
        STOPPED,
        PERMISSION_DENIED,
        ERROR,
    }

    companion object {
        private const val TAG = "VoiceRecorder"
    }

    /**
     * The arguments are the PCM bytes, the segment index, the elapsed milliseconds and the level
     * in dB from computeLevelDb.
     */
    var chunkListener: ((ByteArray, Int, Double, Float) -> Unit)? = null
    var errorListener: ((String) -> Unit)? = null
    /**
     * Both the segment listener and the duration listener write this value. stop overwrites it
     * with the elapsed time read before stopping.
     */
    var elapsedMs: Double = 0.0
        private set
    var finalDurationMs: Double = 0.0
        private set
    var finalBytes: Int = 0
        private set
    var errorMessage: String? = null
        private set

    val isRecording: Boolean
        get() = state == RecorderState.RECORDING
    val isPaused: Boolean
        get() = state == RecorderState.PAUSED

    private var state: RecorderState = RecorderState.IDLE
    private val audioRecorder = VoiceAudioRecorder(context)
    var sampleRate: Int = 16_000
        private set
    var channels: Int = 1
        private set
    var bitDepth: Int = 16
        private set
    var chunkDurationMs: Int = 100
        private set
    /**
     * Set only during stop, so the final segment goes to the WAV file instead of chunkListener.
     */
    private var suppressChunks = false

    init {
        audioRecorder.setLevelListener { level ->
            RecorderNotifier.updateLevel(level)
        }
        // Refreshes the elapsed time from the recorder on every segment, even while emission is
        // suppressed.
        audioRecorder.setAsrSegmentListener { pcmData, segmentIndex ->
            elapsedMs = audioRecorder.getElapsedMillis().toDouble()
            if (!suppressChunks) {
                chunkListener?.invoke(
                    pcmData,
                    segmentIndex,
                    elapsedMs,
                    computeLevelDb(pcmData),
                )
            }
        }
        audioRecorder.setDurationListener(true) { elapsedDurationMs, _ ->
            elapsedMs = elapsedDurationMs.toDouble()
        }
        // Recorder errors move the state to ERROR and reach errorListener through changeState.
        audioRecorder.setErrorListener { _, message ->
            changeState(RecorderState.ERROR, message)
        }
    }

    @Synchronized
    fun start(config: RecorderConfig): Boolean {
        // Only the RECORDING state short-circuits here. A PAUSED recorder has isRecording false,
        // so it goes through full reconfiguration and startRecording.
        if (isRecording && !isPaused) {
            Log.d(TAG, "start ignored: recorder already recording")
            return true
        }

        sampleRate = config.sampleRate
        channels = config.channels
        bitDepth = config.bitDepth
        // Durations under 100 ms are raised to 100: 50 becomes 100, while 250 stays 250.
        chunkDurationMs = if (config.chunkDurationMs >= 100) {
            config.chunkDurationMs
        } else {
            100
        }
        // Per-session outputs are cleared before configuring, so a failed start does not report
        // values from an earlier session.
        elapsedMs = 0.0
        finalDurationMs = 0.0
        finalBytes = 0
        errorMessage = null
        RecorderNotifier.reset()

        try {
            audioRecorder.configureFormat(
                sampleRate = sampleRate,
                channels = channels,
                bitDepth = bitDepth,
            )
        } catch (error: IllegalArgumentException) {
            // An invalid format leaves the state at ERROR and returns false without starting
            // capture.
            changeState(RecorderState.ERROR, error.message ?: "Invalid recorder config")
            return false
        }

        // Both segment listeners receive segments of the same chunk duration.
        audioRecorder.setSegmentDurations(
            asrSegmentMs = chunkDurationMs,
            segmentMs = chunkDurationMs,
        )

        if (!audioRecorder.startRecording()) {
            // If the state is already ERROR or PERMISSION_DENIED, its message is kept and
            // errorListener is not called a second time.
            if (state != RecorderState.ERROR && state != RecorderState.PERMISSION_DENIED) {
                changeState(RecorderState.ERROR, "Failed to start recorder")
            }
            return false
        }

        state = RecorderState.RECORDING
        Log.d(TAG, "recording started via VoiceAudioRecorder chunkDurationMs=$chunkDurationMs")
        return true
    }

    @Synchronized
    fun pause() {
        // Pausing works only from RECORDING.
        if (!isRecording || isPaused) {
            return
        }
        audioRecorder.pauseRecording()
        RecorderNotifier.reset()
        state = RecorderState.PAUSED
    }

    @Synchronized
    fun resume() {
        if (!isPaused) {
            return
        }
        audioRecorder.resumeRecording()
        state = RecorderState.RECORDING
    }

    @Synchronized
    fun stop(): String? {
        // The elapsed time is read before stopRecording, so anything stopRecording does is not
        // counted.
        val stopElapsedMs = audioRecorder.getElapsedMillis().toDouble()
        var finalPath: String? = null
        var finalChunkDurationMs = 0.0
        var finalChunkBytes = 0

        // The remaining audio is written as a final WAV file instead of being emitted as a chunk.
        suppressChunks = true
        // If this listener is never invoked during stopRecording, finalPath stays null and the
        // final duration and bytes stay 0.
        audioRecorder.setSegmentListener { pcmData, _ ->
            finalPath = writeWavChunk(pcmData)
            finalChunkDurationMs = bytesToDurationMs(pcmData.size.toLong())
            // 44 is the WAV header size. Bytes are counted only when a file was actually written.
            finalChunkBytes = if (finalPath != null) pcmData.size + 44 else 0
        }
        try {
            audioRecorder.stopRecording()
        } finally {
            suppressChunks = false
            audioRecorder.setSegmentListener { _, _ -> }
        }

        elapsedMs = stopElapsedMs
        finalDurationMs = finalChunkDurationMs
        finalBytes = finalChunkBytes
        state = RecorderState.STOPPED
        RecorderNotifier.reset()
        Log.d(TAG, "recording stopped finalPath=$finalPath finalBytes=$finalBytes")

        return finalPath
    }

    /**
     * Not synchronized, and leaves state unchanged.
     */
    fun release() {
        audioRecorder.release()
        RecorderNotifier.reset()
    }

    @Synchronized
    fun onPermissionDenied(message: String) {
        changeState(RecorderState.PERMISSION_DENIED, message)
    }

    /**
     * The message is stored for any state, but only ERROR and PERMISSION_DENIED notify
     * errorListener.
     */
    private fun changeState(newState: RecorderState, message: String) {
        state = newState
        errorMessage = message
        Log.w(TAG, "state changed to ${getStateName()}: $message")
        if (newState == RecorderState.ERROR || newState == RecorderState.PERMISSION_DENIED) {
            errorListener?.invoke(message)
        }
    }

    private fun writeWavChunk(pcmData: ByteArray): String? {
        if (pcmData.isEmpty()) {
            return null
        }

        // The result of mkdirs is ignored. The random UUID gives every final chunk a distinct file
        // name.
        val chunkDir = File(context.cacheDir, "voice-recorder").apply { mkdirs() }
        val outputFile = File(chunkDir, "chunk_final_${UUID.randomUUID()}.wav")

        FileOutputStream(outputFile).use { output ->
            output.write(toWavBytes(pcmData, sampleRate, channels, bitDepth))
        }

        return outputFile.absolutePath
    }

    private fun toWavBytes(pcmData: ByteArray, sampleRate: Int, channels: Int, bitDepth: Int): ByteArray {
        val byteRate = sampleRate * channels * (bitDepth / 8)
        val blockAlign = channels * (bitDepth / 8)
        val dataSize = pcmData.size
        // The RIFF size is the file size minus the 8 bytes of "RIFF" and the size field: a 44-byte
        // header plus the data, minus 8.
        val chunkSize = 36 + dataSize
        val wavData = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN)

        wavData.put("RIFF".toByteArray(Charsets.UTF_8))
        wavData.putInt(chunkSize)
        wavData.put("WAVE".toByteArray(Charsets.UTF_8))
        wavData.put("fmt ".toByteArray(Charsets.UTF_8))
        // A fmt chunk length of 16 and format tag 1 describe uncompressed PCM. At 16 kHz mono
        // 16-bit, byteRate is 32000 and blockAlign is 2.
        wavData.putInt(16)
        wavData.putShort(1)
        wavData.putShort(channels.toShort())
        wavData.putInt(sampleRate)
        wavData.putInt(byteRate)
        wavData.putShort(blockAlign.toShort())
        wavData.putShort(bitDepth.toShort())
        wavData.put("data".toByteArray(Charsets.UTF_8))
        wavData.putInt(dataSize)
        wavData.put(pcmData)

        return wavData.array()
    }

    private fun bytesToDurationMs(byteCount: Long): Double {
        // Example: 16000 * 1 * 16 / 8 = 32000 bytes per second, so 3200 bytes is 100 ms. A zero
        // rate returns 0 instead of dividing by zero.
        val bytesPerSec = (sampleRate * channels * bitDepth) / 8.0
        return if (bytesPerSec > 0) {
            (byteCount.toDouble() / bytesPerSec) * 1000.0
        } else {
            0.0
        }
    }

    private fun computeLevelDb(pcmData: ByteArray): Float {
        // Only 16-bit audio is measured. Other depths, or fewer than 2 bytes, return -60.
        if (bitDepth != 16 || pcmData.size < 2) {
            return -60f
        }

        // An odd trailing byte is dropped by the division by 2.
        val samples = ShortArray(pcmData.size / 2)
        ByteBuffer.wrap(pcmData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples)
        if (samples.isEmpty()) {
            return -60f
        }

        var sum = 0.0
        for (sample in samples) {
            val normalized = sample.toDouble() / 32768.0
            sum += normalized * normalized
        }
        val rms = sqrt(sum / samples.size.toDouble())
        // Clamping RMS at 1e-6 floors digital silence at -120 dB, and a full-scale signal reads
        // near 0 dB. For example, an RMS of 0.1 gives -20 dB.
        return (20.0 * log10(maxOf(rms, 1e-6))).toFloat()
    }

    /**
     * Gives the lowercase name used in the state-change log.
     */
    fun getStateName(): String {
        return when (state) {
            RecorderState.IDLE -> "idle"
            RecorderState.RECORDING -> "recording"
            RecorderState.PAUSED -> "paused"
            RecorderState.STOPPED -> "stopped"
            RecorderState.PERMISSION_DENIED -> "permissionDenied"
            RecorderState.ERROR -> "error"
        }
    }
}
