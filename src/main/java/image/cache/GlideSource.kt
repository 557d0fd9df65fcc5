package image.cache

import com.bumptech.glide.load.model.GlideUrl
import expo.modules.image.events.b_2

internal data class GlideSource(
  val glideUrl: GlideUrl,
) {
  /**
   * Declared outside the constructor, so equals and hashCode ignore it.
   */
  var listener: b_2? = null

  override fun toString(): String {
    return this.glideUrl.toString()
  }
}
