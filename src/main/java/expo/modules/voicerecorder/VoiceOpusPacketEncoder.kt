/*
 * Encodes base64 16-bit PCM into raw Opus packets with Android's MediaCodec and returns the packet
 * bytes joined into one base64 string, the length of each packet, the frame duration and a
 * pre-skip in 48 kHz samples. isEncoderSupported acts as the gate that encode checks first. encode
 * then feeds the codec fixed 20 ms frames, padding the last one, followed by an end-of-stream
 * buffer. The same loop drains output until the end-of-stream flag arrives or a deadline passes.
 * Codec config bytes, taken from a format change or a config-flagged buffer, go to getPreSkip,
 * which finds its records with the byte-array indexOf helper.
 */
package expo.modules.voicerecorder

import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.ceil
import kotlin.math.roundToInt

object VoiceOpusPacketEncoder {
    private const val MIME_TYPE = "audio/opus"
    /**
     * The dequeue timeouts are in microseconds and bound each wait, so one loop pass can offer
     * input and then poll output. ENCODE_TIMEOUT_MS is a separate wall-clock limit on the whole
     * encode loop.
     */
    private const val INPUT_TIMEOUT_US = 20_000L
    private const val OUTPUT_TIMEOUT_US = 20_000L
    private const val ENCODE_TIMEOUT_MS = 30_000L

    /**
     * packetDataBase64 holds every audio packet back to back. packetLengths splits it in order, so
     * the lengths sum to the decoded byte count.
     */
    data class Result(
        val packetDataBase64: String,
        val packetLengths: List<Int>,
        val packetDurationUs: Int,
        val preSkip48k: Int,
    )

    /**
     * Only 16 kHz mono with a positive bitrate can pass. It then scans all codecs for an encoder
     * that lists audio/opus and whose audio capabilities accept both the rate and the bitrate. If
     * the capabilities report no audio capabilities, the type counts as supported. Any throwable
     * during the scan yields false.
     */
    fun isEncoderSupported(sampleRate: Int, channels: Int, bitrate: Int): Boolean {
        if (sampleRate != 16_000 || channels != 1 || bitrate <= 0) {
            return false
        }

        return try {
            val codecList = MediaCodecList(MediaCodecList.ALL_CODECS)
            codecList.codecInfos.any { codecInfo ->
                if (!codecInfo.isEncoder) {
                    return@any false
                }

                codecInfo.supportedTypes.any { type ->
                    type.equals(MIME_TYPE, ignoreCase = true) &&
                        codecInfo.getCapabilitiesForType(MIME_TYPE)
                            .audioCapabilities
                            ?.let { capabilities ->
                                capabilities.isSampleRateSupported(sampleRate) &&
                                    capabilities.bitrateRange.contains(bitrate)
                            }
                            ?: true
                }
            }
        } catch (_: Throwable) {
            false
        }
    }

    /**
     * Checks run in order: encoder support, frame duration, non-empty input, then sample
     * alignment. Each failure throws IllegalArgumentException before a codec is created.
     */
    fun encode(
        pcmDataBase64: String,
        sampleRate: Int,
        channels: Int,
        bitrate: Int,
        frameDurationMs: Int,
    ): Result {
        if (!isEncoderSupported(sampleRate, channels, bitrate)) {
            throw IllegalArgumentException("Native Opus encoder is unsupported")
        }
        if (frameDurationMs != 20) {
            throw IllegalArgumentException("Only 20 ms Opus frames are supported")
        }

        val pcmData = Base64.decode(pcmDataBase64, Base64.DEFAULT)
        if (pcmData.isEmpty()) {
            throw IllegalArgumentException("PCM input must not be empty")
        }
        // A sample frame is channels * 2 bytes. For mono that is 2 bytes, so an odd-length input
        // is rejected.
        if (pcmData.size % (channels * 2) != 0) {
            throw IllegalArgumentException("PCM input is not aligned to 16-bit samples")
        }

        // Multiplying before dividing keeps the sample count exact. For example, 16000 * 20 / 1000
        // = 320 samples, times 1 channel times 2 bytes = 640 bytes.
        val frameBytes = sampleRate * frameDurationMs / 1000 * channels * 2
        // Example: 1000 bytes gives ceil(1000 / 640) = 2 frames. Empty input was already rejected
        // above, so the floor of 1 never changes the result here.
        val expectedFrameCount = ceil(pcmData.size.toDouble() / frameBytes).toInt().coerceAtLeast(1)
        val packetData = ByteArrayOutputStream()
        val packetLengths = mutableListOf<Int>()
        var codecConfigData: ByteArray? = null
        // The codec is created outside the try, so if creation throws there is nothing to stop or
        // release.
        val codec = MediaCodec.createEncoderByType(MIME_TYPE)

        try {
            val format = MediaFormat.createAudioFormat(MIME_TYPE, sampleRate, channels).apply {
                setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
                // The maximum input size is one frame, matching the fixed frameBytes size queued
                // for every input buffer.
                setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, frameBytes)
                setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT)
                // If setting CBR mode throws, the exception is swallowed and the format is used
                // without that key.
                runCatching {
                    setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR)
                }
            }

            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            codec.start()

            val bufferInfo = MediaCodec.BufferInfo()
            var inputFrameIndex = 0
            var inputFinished = false
            var outputFinished = false
            val deadline = System.currentTimeMillis() + ENCODE_TIMEOUT_MS

            // Each pass offers at most one input buffer and polls at most one output buffer. The
            // loop ends only when an output buffer carries the end-of-stream flag.
            while (!outputFinished) {
                if (System.currentTimeMillis() > deadline) {
                    throw IllegalStateException("Native Opus encoding timed out")
                }

                if (!inputFinished) {
                    val inputIndex = codec.dequeueInputBuffer(INPUT_TIMEOUT_US)
                    if (inputIndex >= 0) {
                        val inputBuffer = codec.getInputBuffer(inputIndex)
                            ?: throw IllegalStateException("Opus encoder input buffer is unavailable")
                        inputBuffer.clear()

                        // Each frame's timestamp is its index times the frame duration in
                        // microseconds. For example, frame 2 gets 2 * 20 * 1000 = 40000.
                        if (inputFrameIndex < expectedFrameCount) {
                            val sourceOffset = inputFrameIndex * frameBytes
                            // With 1000 bytes, frame 1 starts at offset 640 and copies 360 bytes.
                            // The remaining 280 bytes are zeros.
                            val copyBytes = minOf(frameBytes, pcmData.size - sourceOffset)
                            inputBuffer.put(pcmData, sourceOffset, copyBytes)
                            // Pad the last frame with silence up to a full frame.
                            repeat(frameBytes - copyBytes) {
                                inputBuffer.put(0)
                            }
                            // The queued size is always a full frame, because the padding has
                            // already filled the buffer to frameBytes.
                            codec.queueInputBuffer(
                                inputIndex,
                                0,
                                frameBytes,
                                inputFrameIndex.toLong() * frameDurationMs * 1_000L,
                                0,
                            )
                            inputFrameIndex += 1
                        } else {
                            // The end-of-stream buffer is empty and stamped at the end of the
                            // padded input. For example, 2 frames give 2 * 20 * 1000 = 40000 µs.
                            val inputDurationUs = frameDurationMs.toLong() * expectedFrameCount * 1_000L
                            codec.queueInputBuffer(
                                inputIndex,
                                0,
                                0,
                                inputDurationUs,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM,
                            )
                            inputFinished = true
                        }
                    }
                }

                when (val outputIndex = codec.dequeueOutputBuffer(bufferInfo, OUTPUT_TIMEOUT_US)) {
                    MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                        // Config data is read from csd-0 of the new output format. A later
                        // config-flagged buffer overwrites it, and whichever arrives last is used
                        // for pre-skip.
                        codecConfigData = readCodecConfig(codec.outputFormat)
                    }
                    MediaCodec.INFO_TRY_AGAIN_LATER -> Unit
                    else -> if (outputIndex >= 0) {
                        val outputBuffer = codec.getOutputBuffer(outputIndex)
                            ?: throw IllegalStateException("Opus encoder output buffer is unavailable")
                        // Empty buffers, such as a bare end-of-stream buffer, add no packet but
                        // are still checked for the end flag and released.
                        if (bufferInfo.size > 0) {
                            val packet = ByteArray(bufferInfo.size)
                            outputBuffer.position(bufferInfo.offset)
                            outputBuffer.limit(bufferInfo.offset + bufferInfo.size)
                            outputBuffer.get(packet)
                            // Config-flagged buffers are kept apart so they are not counted or
                            // concatenated as audio packets.
                            if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                                codecConfigData = packet
                            } else {
                                packetData.write(packet)
                                packetLengths.add(packet.size)
                            }
                        }

                        // The flag is read before the buffer is released, since the buffer must
                        // not be used after it goes back to the codec.
                        outputFinished = bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                        codec.releaseOutputBuffer(outputIndex, false)
                    }
                }
            }
        } finally {
            // A failing stop is swallowed so that release still runs. This finally block also runs
            // on the timeout and on buffer errors.
            runCatching { codec.stop() }
            codec.release()
        }

        // Exactly one packet is expected per input frame. A mismatch throws only after the codec
        // has already been released.
        if (packetLengths.size != expectedFrameCount) {
            throw IllegalArgumentException(
                "Opus encoder returned ${packetLengths.size} packets for $expectedFrameCount frames",
            )
        }

        // Pre-skip comes from the last config data seen and is 0 if none arrived.
        val preSkip48k = getPreSkip(codecConfigData)
        return Result(
            packetDataBase64 = Base64.encodeToString(packetData.toByteArray(), Base64.NO_WRAP),
            packetLengths = packetLengths,
            packetDurationUs = frameDurationMs * 1_000,
            preSkip48k = preSkip48k,
        )
    }

    /**
     * Duplicating the buffer leaves the format's own buffer position untouched while its remaining
     * bytes are copied out.
     */
    private fun readCodecConfig(format: MediaFormat): ByteArray? {
        val buffer = format.getByteBuffer("csd-0") ?: return null
        val duplicate = buffer.duplicate()
        return ByteArray(duplicate.remaining()).also { duplicate.get(it) }
    }

    private fun getPreSkip(codecConfigData: ByteArray?): Int {
        if (codecConfigData == null) {
            return 0
        }

        // Delay record: marker, 8-byte length (must be 8), then the delay in nanoseconds.
        val deviceDelayMarker = "AOPUSDLY".toByteArray(Charsets.UTF_8)
        val deviceDelayOffset = codecConfigData.indexOf(deviceDelayMarker)
        // The check requires 24 bytes from the marker: 8 for the marker, 8 for the length and 8
        // for the delay value.
        if (deviceDelayOffset >= 0 && deviceDelayOffset + 8 + 8 + 8 <= codecConfigData.size) {
            val buffer = ByteBuffer.wrap(codecConfigData).order(ByteOrder.LITTLE_ENDIAN)
            val markerBytes = buffer.getLong(deviceDelayOffset + 8)
            if (markerBytes == 8L) {
                val delayNs = buffer.getLong(deviceDelayOffset + 8 + 8)
                // A negative delay skips this record and falls through to the OpusHead lookup.
                if (delayNs >= 0) {
                    // Nanoseconds are converted to 48 kHz samples. For example, 6_500_000 ns *
                    // 48000 / 1e9 = 312.
                    return ((delayNs * 48_000.0) / 1_000_000_000.0).roundToInt()
                }
            }
        }

        // Fall back to the little-endian 16-bit pre-skip field at offset 10 of the OpusHead header.
        val headMarker = "OpusHead".toByteArray(Charsets.UTF_8)
        val headOffset = codecConfigData.indexOf(headMarker)
        // Both pre-skip bytes, at offsets 10 and 11 from the marker, must lie inside the array.
        if (headOffset >= 0 && headOffset + 10 + 2 <= codecConfigData.size) {
            val low = codecConfigData[headOffset + 10].toInt() and 0xff
            val high = codecConfigData[headOffset + 11].toInt() and 0xff
            // Example: a low byte of 0x38 and a high byte of 0x01 give 0x138 = 312.
            return low or (high shl 8)
        }

        return 0
    }

    /**
     * A naive search that returns the start of the first match. An empty needle, or one longer
     * than the array, returns -1.
     */
    private fun ByteArray.indexOf(needle: ByteArray): Int {
        if (needle.isEmpty() || needle.size > size) {
            return -1
        }

        // The last start is size - needle.size, so start + index never runs past the array.
        for (start in 0..size - needle.size) {
            var matched = true
            for (index in needle.indices) {
                if (this[start + index] != needle[index]) {
                    matched = false
                    break
                }
            }
            if (matched) {
                return start
            }
        }
        return -1
    }
}
