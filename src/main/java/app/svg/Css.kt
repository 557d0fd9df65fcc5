package app.svg

import coil3.Extras
import coil3.getExtra
import coil3.request.ImageRequest
import coil3.request.Options

/** 设置自定义 CSS 内容，供 SVG 应用与缓存键使用。 */
fun ImageRequest.Builder.setCss(css: String?) = apply {
    // CSS 文本同时写入缓存键附加值与请求附加数据。
    memoryCacheKeyExtra("coil#css", css)
    // cssKey defaults to null, so a request that never calls setCss reads null from the css
    // getters below.
    extras[cssKey] = css
}

/** 自定义 CSS 内容选项键。 */
private val cssKey = Extras.Key<String?>(null)

/** 对外暴露的自定义 CSS 选项键。 */
val Extras.Key.Companion.css: Extras.Key<String?>
    get() = cssKey

/** 从请求读取自定义 CSS 文本。 */
val ImageRequest.css: String?
    get() = getExtra(cssKey)

/** 从选项读取自定义 CSS 文本。 */
val Options.css: String?
    get() = getExtra(cssKey)
