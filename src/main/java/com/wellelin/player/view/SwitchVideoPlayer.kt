package com.wellelin.player.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.wellelin.player.R
import com.wellelin.player.bean.SwitchVideoModel

/**
 * Video player with a definition switch: the top bar names the current source, and a tap on it
 * lists the sources in a SwitchVideoDialog.
 */
class SwitchVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    StandardGSYVideoPlayer(context, attrs) {

    val mScaleButton: TextView = findViewById(R.id.moreScale)
    val mRotateButton: TextView = findViewById(R.id.change_rotate)
    val mTransformButton: TextView = findViewById(R.id.change_transform)
    private val switchButton: TextView = findViewById(R.id.definition)

    private var urlList: List<SwitchVideoModel> = emptyList()
    private var sourcePosition = 0
    private var cacheWithPlay = false

    init {
        switchButton.setOnClickListener { showSwitchDialog() }
    }

    override fun getLayoutId(): Int = R.layout.preview_layout_video

    /** Plays the first source of the list; false when the list is empty. */
    fun setUp(list: List<SwitchVideoModel>, cacheWithPlay: Boolean, title: String?): Boolean {
        urlList = list
        this.cacheWithPlay = cacheWithPlay
        sourcePosition = 0
        val first = list.firstOrNull() ?: return false
        switchButton.text = first.name
        return setUp(first.url, cacheWithPlay, title)
    }

    private fun showSwitchDialog() {
        if (urlList.size < 2) return
        SwitchVideoDialog(context).apply {
            showVideoList(urlList) { position -> switchSource(position) }
            show()
        }
    }

    /** Starts the source at position from the beginning, keeping the title. */
    fun switchSource(position: Int) {
        if (position == sourcePosition || position !in urlList.indices) return
        val wasPlaying = isInPlayingState
        release()
        sourcePosition = position
        switchButton.text = urlList[position].name
        setUp(urlList[position].url, cacheWithPlay, title)
        if (wasPlaying) startPlayLogic()
    }
}
