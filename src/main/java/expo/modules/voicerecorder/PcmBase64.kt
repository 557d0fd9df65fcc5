package expo.modules.voicerecorder

import android.util.Base64

/**
 * Base64 of a PCM chunk for the bridge, without line breaks.
 */
object PcmBase64 {
  fun encode(pcm: ByteArray): String = Base64.encodeToString(pcm, Base64.NO_WRAP)
}
