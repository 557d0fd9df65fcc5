/*
 * Lets a Glide URL carry a custom disk-cache key, while equals and hashCode still compare the
 * URL-derived key and the headers.
 */
package image.cache

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers

internal class CacheKeyGlideUrl(
  url: String?,
  headers: Headers?,
  private val cacheKey: String,
) : GlideUrl(url, headers) {

  /**
   * Returns GlideUrl's own key, because getCacheKey is overridden to return cacheKey.
   */
  private fun getBaseCacheKey(): String = super.getCacheKey()

  override fun getCacheKey(): String = cacheKey

  override fun equals(other: Any?): Boolean {
    if (other is CacheKeyGlideUrl) {
      return getBaseCacheKey() == other.getBaseCacheKey() && headers == other.headers
    } else if (other is GlideUrl) {
      return getBaseCacheKey() == other.getCacheKey() && headers == other.headers
    }
    return false
  }

  /**
   * Zero marks the hash as not yet computed.
   */
  private var hash = 0

  override fun hashCode(): Int {
    if (hash == 0) {
      hash = 31 * getBaseCacheKey().hashCode() + headers.hashCode()
    }
    return hash
  }
}
