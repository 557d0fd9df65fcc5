/*
 * Adapts the picture selector's ImageEngine interface to the imageLoader held in the ScanManager's
 * scan config, passing each load, pause and resume call through with its arguments unchanged. The
 * loader is looked up again on every call, and when it is null the call does nothing. The
 * companion supplies one shared instance.
 */
package com.wellelin.seakit.scan.utils

import android.content.Context
import android.widget.ImageView
import com.luck.picture.lib.engine.ImageEngine

/**
 * 加载图片
 */
class GlideImageEngine private constructor() : ImageEngine {

    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
        // With no imageLoader configured, this returns without touching the view.
        ScanManager.getInstance().getScanConfig().imageLoader?.loadAlbumCover(context, url, imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        ScanManager.getInstance().getScanConfig().imageLoader?.loadGridImage(context, url, imageView)
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        ScanManager.getInstance().getScanConfig().imageLoader?.loadImage(context, url, imageView)
    }

    override fun pauseRequests(context: Context) {
        ScanManager.getInstance().getScanConfig().imageLoader?.pauseRequests(context)
    }

    override fun resumeRequests(context: Context) {
        ScanManager.getInstance().getScanConfig().imageLoader?.resumeRequests(context)
    }


    /**
     * url may be null in this sized variant and is passed on as is.
     */
    override fun loadImage(
        context: Context,
        imageView: ImageView,
        url: String?,
        maxWidth: Int,
        maxHeight: Int
    ) {
        ScanManager.getInstance().getScanConfig().imageLoader?.loadImage(context, imageView, url, maxWidth, maxHeight)
    }

    companion object {
        /**
         * Return the singleton of ImageEngine
         *
         * @return ImageEngine
         */
        val instance: GlideImageEngine by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // Built once, on first access to instance, under a lock so concurrent first callers
            // get the same object.
            GlideImageEngine()
        }
    }

}
