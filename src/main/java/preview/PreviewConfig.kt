/*
 * Holds the preview service route, the intent extra keys and one mutable shared string.
 */
package preview

object PreviewConfig {
    const val PREVIEW_SERVICE_PATH = "/module_preview/PreviewService" // 预览器服务路径
    const val EXTRA_LINK_KEY = "EXTRA_LINK" // 预览器链接key
    const val EXTRA_TITLE_KEY = "EXTRA_TITLE" // 预览器标题key
    
    // 当前值，可以根据需要设置
    var currentValue: String = ""
}
