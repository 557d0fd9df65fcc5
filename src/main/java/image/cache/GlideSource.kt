/*
 * Pairs a GlideUrl with an optional progress listener, and toString shows only the URL.
 */
package image.cache

import com.bumptech.glide.load.model.GlideUrl
import expo.modules.image.events.OkHttpProgressListener

internal data class GlideSource(
  val glideUrl: GlideUrl,
) {
  var listener: OkHttpProgressListener? = null

  override fun toString(): String {
    return this.glideUrl.toString()
  }
}
