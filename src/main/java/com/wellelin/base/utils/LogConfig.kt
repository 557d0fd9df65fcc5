package com.wellelin.base.utils

/**
 * 日志配置类，供 [Logger] 使用的全局配置。
 */
object LogConfig {
    /**
     * 是否启用调试日志输出。
     * - `true`: 输出所有级别的日志（Verbose、Debug、Info、Warn、Error）
     * - `false`: 仅输出 Verbose、Info、Error 日志
     */
    var debugEnabled = false

    /**
     * 日志单行最大长度（字节数）。
     * 超过此长度的日志将被自动分块输出，便于在 Logcat 中查看完整日志。
     * 默认值：3000
     */
    var maxChunkLength = 3000

    /**
     * 是否显示分块索引（前缀）。
     * - `true`: 分块日志会显示 "1/5 "、"2/5 " 等索引
     * - `false`: 分块日志直接输出，不显示索引
     */
    var showChunkIndex = true
}
