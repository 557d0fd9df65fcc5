/*
 * Loads sounds into an Android SoundPool from resource ids, asset descriptors, files or path
 * strings, and plays them strictly one after another. Each play call appends a PlayItem to
 * playQueue, and playNext sends only the queue head into an unlimited Channel. One consumer
 * coroutine then sets the music stream volume, plays the sound, waits the item's total duration,
 * restores the earlier volume, drops the head and calls playNext again. init or loadDefaults must
 * run before any load or play call, because ensureInitialized throws until mContext is set.
 */
package com.wellelin.common.utils

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.annotation.IntRange
import com.wellelin.base.BaseApplication
import com.wellelin.base.utils.Logger
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach

class SoundPoolUtil private constructor() {
    private lateinit var mContext: Context
    private var mSoundPool: SoundPool? = null
    private var mVibrator: Vibrator? = null
    private var playJob: Job? = null
    /**
     * Maps a string key (resource id as text, afd.toString(), absolute file path or raw path) to
     * the SoundPool sample id; a missing key is read as -1, meaning not loaded.
     */
    private var soundIds: MutableMap<String, Int> = LinkedHashMap()
    /**
     * The head is the item playing or about to be sent; it is removed only by the consumer after
     * its wait, or by cancelPlayback clearing the queue.
     */
    private val playQueue: Queue<PlayItem> = ConcurrentLinkedQueue()
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Unlimited capacity means send never suspends, and playNext's isSent check keeps at most one
     * item in flight at a time.
     */
    private val playChannel = Channel<PlayItem>(capacity = Channel.UNLIMITED)
    companion object {
        // 维护默认资源列表
        private val defaultSounds = ArrayList<Any>() // 存储Int/String/File/AssetFileDescriptor
        fun addDefaultSound(resId: Int) {
            defaultSounds.add(resId)
        }
        fun addDefaultSound(afd: AssetFileDescriptor) {
            defaultSounds.add(afd)
        }
        fun addDefaultSound(file: File) {
            defaultSounds.add(file)
        }
        fun addDefaultSound(path: String) {
            defaultSounds.add(path)
        }
        fun addDefaultSoundsFromAssets(afds: List<AssetFileDescriptor>) {
            defaultSounds.addAll(afds)
        }
        fun addDefaultSoundsFromFiles(files: List<File>) {
            defaultSounds.addAll(files)
        }
        fun addDefaultSoundsFromPaths(paths: List<String>) {
            defaultSounds.addAll(paths)
        }
        fun addDefaultSoundsFromResIds(resIds: List<Int>) {
            defaultSounds.addAll(resIds)
        }

        val instance: SoundPoolUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SoundPoolUtil() }
    }

    /**
     * Synchronized because both the play methods and the consumer call this, and two unguarded
     * calls could both see isSent false and send the head twice. Example: with queue [A, B] and A
     * playing, a new play call finds A already sent and does nothing; after A finishes, poll
     * removes it and this call sends B.
     */
    @Synchronized
    private fun playNext() {
        // 队列为空或通道已关闭时直接返回
        if (playQueue.isEmpty() || playChannel.isClosedForSend) return
        val firstItem = playQueue.peek()
        // 仅当第一项未被发送时，才发送到通道
        if (firstItem != null && !firstItem.isSent) {
            firstItem.isSent = true // 标记为已发送
            scope.launch {
                playChannel.send(firstItem) // 发送到Channel
            }
        }
    }
    /**
     * Vibrates for 100 ms, using VibrationEffect on API 26+ and the older call below that;
     * exceptions are printed and swallowed so the player loop keeps going.
     */
    private fun vibrate() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mVibrator?.vibrate(
                    VibrationEffect.createOneShot(
                        100,
                        VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
            } else {
                mVibrator?.vibrate(100)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Also restarts the consumer when cancelPlayback has set playJob to null, so the next load or
     * play call resumes queue processing.
     */
    private fun ensureInitialized() {
        if (!::mContext.isInitialized) {
            throw IllegalStateException("Should call init first.")
        }
        // 确保Job已启动
        startPlayJob()
    }

    // 单独启动播放Job
    private fun startPlayJob() {
        // Guards against a second consumer reading the same channel.
        if (playJob != null) return
        playJob = scope.launch {
            // A for loop, not consumeEach: cancelling this consumer must leave the channel open
            // for the next one.
            for (item in playChannel) {
                // Saves the current stream volume so the finally block can put it back.
                getCurrentVolume()?.let { item.originalVolume = it }
                // Maps the 0..100 volume onto the stream's steps: with a stream max of 15,
                // maxVolume is 16F, so volume 50 gives 8.0 and setSystemVolume(8).
                val maxVolume =  (getMaxVolume() + 1) * 1F
                val volume = (item.volume) * maxVolume / 100F
                setSystemVolume(volume.toInt())
                // Plays at full left and right gain, priority 1, at normal rate, with item.loop
                // extra repeats; a stream id of 0 is logged as a failure.
                val streamId = mSoundPool?.play(item.soundId, 1f, 1f, 1, item.loop, 1F)
                Logger.debug("SoundPoolUtil", "播放"+ (if (streamId == 0) "失败" else "成功："+streamId) +" 播放音频 播放次数："+(item.loop+1)+"  设置音量：${item.volume}，播放音量：$volume  系统最大音量：$maxVolume  播放前原始音量：${item.originalVolume}")
                if (item.vibrate) vibrate()
                try {
                    // The item holds the player for its computed duration; if the job is cancelled
                    // here, the finally block still restores the volume, but the poll and playNext
                    // below are skipped.
                    delay(item.duration)
                } finally {
                    item.originalVolume?.let {
                        Logger.debug("SoundPoolUtil", "播放完成 恢复 播放前原始音量：${item.originalVolume}")
                        setSystemVolume(it)
                    }
                }
                playQueue.poll()
                playNext()
            }
        }
    }

    /**
     * After release, soundIds is empty and mSoundPool is null, so sounds must be loaded again
     * after another init. cancelChildren leaves the scope itself usable for later launches.
     */
    fun release() {
        cancelPlayback()
        mSoundPool?.release()
        mSoundPool = null
        mVibrator?.cancel()
        mVibrator = null
        soundIds.clear()
        scope.coroutineContext.cancelChildren()  // 取消协程作用域内的任务，作用域保留供再次使用
        playJob?.cancel()  // 取消播放Job
        playJob = null
    }


    // 支持循环/振动
    fun playResource(
        soundResId: Int,
        @IntRange(from = 0, to = 100) volume: Int,
        loopCount: Int = 0,
        vibrator: Boolean = false,
    ) {
        ensureInitialized()
        // A sound that was never loaded is silently ignored, and nothing is queued.
        val soundId = soundIds[soundResId.toString()] ?: -1
        if (soundId != -1) {
            val duration = AudioDurationUtil.getDuration(mContext, soundResId)
            // Total wait covers every repetition: a 1200 ms sound with loopCount 2 gives 3600 ms;
            // a loopCount of -1 gives 0, so the queue moves on without waiting.
            val totalDuration = (loopCount + 1) * duration
            playQueue.offer(PlayItem(soundId, volume, loopCount, totalDuration,  vibrator))
            Logger.debug("SoundPoolUtil", "语音时长：${duration}ms 播放总时长：${totalDuration}ms")
            playNext()
        }
    }

    fun playAssetFileDescriptor(
        afd: AssetFileDescriptor,
        @IntRange(from = 0, to = 100) volume: Int,
        loopCount: Int = 0,
        vibrator: Boolean = false,
    ) {
        ensureInitialized()
        // The key must equal the string the descriptor produced when it was loaded.
        val soundId = soundIds[afd.toString()] ?: -1
        if (soundId != -1) {
            val duration = AudioDurationUtil.getDuration(mContext, afd)
            val totalDuration = (loopCount + 1) * duration
            playQueue.offer(PlayItem(soundId, volume, loopCount, totalDuration, vibrator))
            Logger.debug("SoundPoolUtil", "语音时长：${duration}ms 播放总时长：${totalDuration}ms")
            playNext()
        }
    }

    fun playFile(
        file: File,
        @IntRange(from = 0, to = 100) volume: Int,
        loopCount: Int = 0,
        vibrator: Boolean = false,
    ) {
        ensureInitialized()
        // Keyed by absolute path, so relative and absolute forms of the same file match the key
        // stored by loadFile.
        val soundId = soundIds[file.absolutePath] ?: -1
        if (soundId != -1) {
            val duration = AudioDurationUtil.getDuration(mContext, file.absolutePath)
            val totalDuration = (loopCount + 1) * duration
            playQueue.offer(PlayItem(soundId, volume, loopCount, totalDuration, vibrator))
            Logger.debug("SoundPoolUtil", "语音时长：${duration}ms 播放总时长：${totalDuration}ms")
            playNext()
        }
    }

    fun playPath(
        path: String,
        @IntRange(from = 0, to = 100) volume: Int,
        loopCount: Int = 0,
        vibrator: Boolean = false,
    ) {
        ensureInitialized()
        // Uses the path verbatim, so it must match the string given to loadPath exactly.
        val soundId = soundIds[path] ?: -1
        if (soundId != -1) {
            val duration = AudioDurationUtil.getDuration(mContext, path)
            val totalDuration = (loopCount + 1) * duration
            playQueue.offer(PlayItem(soundId, volume, loopCount, totalDuration, vibrator))
            Logger.debug("SoundPoolUtil", "语音时长：${duration}ms 播放总时长：${totalDuration}ms")
            playNext()
        }
    }
    /**
     * Sets STREAM_MUSIC, the stream the pool's attributes use, with flags 0, so no volume UI is
     * requested.
     */
    fun setSystemVolume(volume: Int) {
        val audioManager = BaseApplication.application.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        audioManager?.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            volume,
            0
        )
    }
    /** 停止所有播放并清空播放队列 */
    fun cancelPlayback() {
        // Clearing first means a restarted consumer has nothing from the old queue to resume, and
        // a later play call restarts the job through ensureInitialized.
        playQueue.clear()
        playJob?.cancel()
        playJob = null
        // Pauses every stream this pool is currently playing.
        mSoundPool?.autoPause()
    }

    // 获取系统最大音量
    fun getMaxVolume(): Int {
        val audioManager = BaseApplication.application.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        // Falls back to 100 when no AudioManager is available.
        return audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 100
    }

    // 获取系统当前音量
    fun getCurrentVolume(): Int? {
        val audioManager = BaseApplication.application.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        return audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)
    }
      /**
       * Safe to call repeatedly: the pool and vibrator are built only once, while the stored
       * context is replaced by the application context on each call.
       */
      fun init(context: Context){
          this.mContext = context.applicationContext
          if (mSoundPool == null) {
              val attributes =
                  AudioAttributes.Builder()
                      .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                      .build()
              mSoundPool = SoundPool.Builder()
                  .setMaxStreams(5)
                  .setAudioAttributes(attributes)
                  .build()
              // Only logs the load result; play calls are not gated on it, because soundIds stores
              // the sample id as soon as load returns.
              mSoundPool?.setOnLoadCompleteListener { _, sampleId, status ->
                  val result = if (status == 0) "成功" else "失败"
                  Logger.debug("SoundPoolUtil", "$sampleId 加载结果：$result")
              }
          }
          if (mVibrator == null) {
              mVibrator = mContext.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
          }
          // 确保Job已启动
          startPlayJob()
    }

    /**
     * 加载所有默认资源
     * @param context 上下文（用于初始化）
     */
    @Throws(IOException::class)
    fun loadDefaults(context: Context) {
        init(context) // 初始化组件
        if (mSoundPool == null) return
        // 遍历默认资源并加载
        defaultSounds.forEach { sound ->
            when (sound) {
                is Int -> loadResource(sound)
                is AssetFileDescriptor -> loadAssetFileDescriptor(sound)
                is File -> loadFile(sound)
                is String -> loadPath(sound)
            }
        }
    }


    /** 从资源ID加载音频，已加载过的不再重复加载 */
    fun loadResource(resId: Int, priority: Int = 1) {
        ensureInitialized()
        mSoundPool?.let {
            // Loads only when the key is missing or holds a negative id, so repeated calls reuse
            // the first sample id.
            if ((soundIds[resId.toString()] ?: -1) < 0) {
                soundIds[resId.toString()] = it.load(mContext, resId, priority)
            }
        }
    }


    fun loadAssetFileDescriptor(afd: AssetFileDescriptor, priority: Int = 1) {
        ensureInitialized()
        mSoundPool?.let {
            if ((soundIds[afd.toString()] ?: -1) < 0) {
                soundIds[afd.toString()] = it.load(afd, priority)
            }
        }
    }

    @Throws(IOException::class)
    fun loadFile(file: File, priority: Int = 1) {
        ensureInitialized()
        mSoundPool?.let {
            if ((soundIds[file.absolutePath] ?: -1) < 0) {
                // The stream is closed by use once load returns; the whole file is read from
                // offset 0 to its length.
                FileInputStream(file).use { fileInputStream ->
                    soundIds[file.absolutePath] =
                        it.load(fileInputStream.fd, 0, file.length(), priority)
                }
            }
        }
    }

    fun loadPath(path: String, priority: Int = 1) {
        ensureInitialized()
        mSoundPool?.let {
            if ((soundIds[path] ?: -1) < 0) {
                soundIds[path] = it.load(path, priority)
            }
        }
    }
}
