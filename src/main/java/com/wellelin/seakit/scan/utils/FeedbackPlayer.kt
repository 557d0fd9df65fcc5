/*
 * Plays a short success sound and a 100 ms vibration as scan feedback, from one shared instance.
 * initialize must run first to build the sound pool, start loading the sound and fetch the
 * vibrator; until then playFeedback does nothing.
 */
package com.wellelin.seakit.scan.utils

import android.content.Context
import android.media.SoundPool
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.wellelin.seakit.scan.R

class FeedbackPlayer private constructor(){

    private var soundPool: SoundPool? = null
    /**
     * Maps the internal sound key to the sample ID returned by SoundPool.load; stays null until
     * initialize runs.
     */
    private var soundIds: HashMap<Int, Int>? = null

    private var vibrator: Vibrator? = null

    private object SoundId {
        const val SOUND_SUCCESS = 1
    }

    /**
     * 振动
     */
    private fun vibrate() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator?.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                @Suppress("DEPRECATION")
                vibrator?.vibrate(100)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initialize(context: Context) {
        // Repeated initialize calls keep the existing pool and sample instead of loading them
        // again.
        if (soundPool == null) {
            soundIds = HashMap(2)
            @Suppress("DEPRECATION")
            soundPool = SoundPool.Builder().setMaxStreams(1).build()

            fun load(type: Int, id: Int){
                soundPool?.let { soundIds!!.put(type, it.load(context, id, 1)) }
            }

            load(SoundId.SOUND_SUCCESS, R.raw.seakit_qrcode_completed)
        }
        if(vibrator == null)
            vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    }

    fun playFeedback() {
        // -1 marks "not initialized", so play is skipped; vibration is still attempted and does
        // nothing while vibrator is null.
        val soundId = soundIds?.get(SoundId.SOUND_SUCCESS) ?: -1
        if (soundId != -1) {
            soundPool?.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f)
        }
        vibrate()
    }

    companion object{
        private val instanceLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FeedbackPlayer()
        }

        fun getInstance() = instanceLazy
    }
}
