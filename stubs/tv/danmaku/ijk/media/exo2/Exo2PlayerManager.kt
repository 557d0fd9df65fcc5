// Stand-in for GSYVideoPlayer's exo2 module (not served on Maven Central): only the members this app calls.
package tv.danmaku.ijk.media.exo2

import com.google.android.exoplayer2.SeekParameters

class Exo2PlayerManager {
    var seekParameters: SeekParameters = SeekParameters.DEFAULT
        private set

    fun setSeekParameter(parameters: SeekParameters) { seekParameters = parameters }
}
