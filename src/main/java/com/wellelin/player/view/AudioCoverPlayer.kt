package com.wellelin.player.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.wellelin.player.R

/**
 * Audio player: the standard controls over a cover image.
 */
class AudioCoverPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    StandardGSYVideoPlayer(context, attrs) {

    override fun getLayoutId(): Int = R.layout.preview_layout_audio

    /** Shows the image at url, or the drawable res when url is empty. */
    fun loadCoverImage(url: String, res: Int) {
        val cover = findViewById<ImageView>(R.id.thumbImage)
        if (url.isEmpty()) {
            cover.setImageResource(res)
        } else {
            Glide.with(context.applicationContext).load(url).placeholder(res).into(cover)
        }
    }
}
