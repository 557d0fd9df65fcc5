/*
 * Image loading for the album picker: three ways to load a url into an ImageView, a load with a
 * nullable url and size bounds, and pausing or resuming requests for a context.
 */
package imageloader

import android.content.Context
import android.widget.ImageView

/** Loads pictures for the album picker. */
interface ImageLoader {
    fun loadAlbumCover(context: Context, url: String, imageView: ImageView)
    fun loadGridImage(context: Context, url: String, imageView: ImageView)
    fun loadImage(context: Context, url: String, imageView: ImageView)
    fun loadImage(context: Context, imageView: ImageView, url: String?, maxWidth: Int, maxHeight: Int)
    fun pauseRequests(context: Context?)
    fun resumeRequests(context: Context?)
}
