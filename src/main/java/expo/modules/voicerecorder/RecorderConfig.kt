package expo.modules.voicerecorder

/**
 * The PCM format and chunk length that startRecording asks for.
 */
data class RecorderConfig(
  val sampleRate: Int,
  val channels: Int,
  val bitDepth: Int,
  val chunkDurationMs: Int,
)
