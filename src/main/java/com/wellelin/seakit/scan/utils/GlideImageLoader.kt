/*
 * Loads images into ImageViews through Glide, with separate sizing for album covers, grid cells
 * and plain views. Each load first checks that the context's Activity is not finishing or
 * destroyed, and skips the request otherwise. Album covers go through a private target that rounds
 * the bitmap's corners. The companion holds the lazily created shared instance and the liveness
 * check.
 */
package com.wellelin.seakit.scan.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.Glide
import com.luck.picture.lib.R
import imageloader.ImageLoader
import scanner.ImageEngineList

/**
 * Glide-backed image loader.
 */
class GlideImageLoader private constructor() : ImageLoader {
    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
        if (!isContextAlive(context)) return
        // Loaded as a bitmap so the rounded target can wrap it; sizeMultiplier 0.5 halves the
        // 180×180 override, giving about 90×90 pixels, before the centre crop.
        Glide.with(context)
            .asBitmap()
            .load(url)
            .override(180, 180)
            .centerCrop()
            .sizeMultiplier(0.5f)
            .placeholder(R.drawable.ps_image_placeholder)
            .into(RoundedBitmapTarget(imageView, context))
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        if (!isContextAlive(context)) return
        // Grid cells get a fixed 200×200 centre crop, with the placeholder shown until the image
        // arrives.
        Glide.with(context)
            .load(url)
            .override(200, 200)
            .centerCrop()
            .placeholder(R.drawable.ps_image_placeholder)
            .into(imageView)
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        if (!isContextAlive(context)) return
        // No override, so Glide sizes the request from the ImageView's own layout size.
        Glide.with(context)
            .load(url)
            .into(imageView)
    }

    override fun loadImage(
        context: Context,
        imageView: ImageView,
        url: String?,
        maxWidth: Int,
        maxHeight: Int
    ) {
        if (!isContextAlive(context)) return
        Glide.with(context)
            .load(url)
            .override(maxWidth, maxHeight)
            .into(imageView)
    }

    override fun pauseRequests(context: Context?) {
        // A null context throws here because of the !!, instead of being skipped.
        Glide.with(context!!).pauseRequests()
    }

    override fun resumeRequests(context: Context?) {
        Glide.with(context!!).resumeRequests()
    }

    /**
     * Shows the loaded bitmap as a drawable with rounded corners.
     */
    private class RoundedBitmapTarget(
        private val imageView: ImageView,
        private val context: Context
    ) : com.bumptech.glide.request.target.BitmapImageViewTarget(imageView) {
        /**
         * Replaces the default of showing the bitmap directly: the bitmap is wrapped in a drawable
         * with an 8-pixel corner radius, built with this context's resources.
         */
        override fun setResource(resource: Bitmap?) {
            val circularBitmapDrawable: RoundedBitmapDrawable =
                RoundedBitmapDrawableFactory.create(context.resources, resource)
            circularBitmapDrawable.cornerRadius = 8f
            imageView.setImageDrawable(circularBitmapDrawable)
        }
    }

    companion object {
        private var instance: GlideImageLoader? = null

        /**
         * Return the singleton of GlideImageLoader
         *
         * @return GlideImageLoader
         */
        fun getInstance(): GlideImageLoader? {
            // The lock is taken only while no instance exists. The second check stops two racing
            // callers from both constructing one.
            if (instance == null) {
                synchronized(GlideImageLoader::class.java) {
                    if (instance == null) instance = GlideImageLoader()
                }
            }
            return instance
        }

        fun createImageEngines(): ImageEngineList = ImageEngineList(getInstance())

        private fun isActivityGone(activity: Activity?): Boolean {
            return if (activity == null) {
                true
            } else {
                activity.isFinishing || activity.isDestroyed
            }
        }

        /**
         * Only an Activity, or a ContextWrapper whose immediate base is an Activity, can be judged
         * gone. A null, application or other context returns true, so the load goes ahead.
         * Activity is tested first because it is itself a ContextWrapper.
         */
        fun isContextAlive(context: Context?): Boolean {
            var isGone = false
            if (context is Activity) {
                isGone = isActivityGone(context)
            } else if (context is ContextWrapper) {
                // Only one level is unwrapped, so a wrapper around another wrapper counts as
                // alive.
                if (context.getBaseContext() is Activity) {
                    val activity = context.getBaseContext() as Activity
                    isGone = isActivityGone(activity)
                }
            }
            return !isGone
        }
    }
}
