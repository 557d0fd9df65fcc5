package com.wellelin.base.utils

import android.util.Log
import kotlin.math.min

/**
 * 日志工具类，支持日志分块输出和日志级别管理。
 *
 * 该工具类实现了以下功能：
 * - 支持日志分块输出，避免超长日志被截断
 * - 提供多个日志级别（Verbose、Debug、Info、Warn、Error）
 * - 可通过 [LogConfig] 配置日志行为
 *
 * 使用示例：
 * ```kotlin
 * Logger.debug("MyTag", "Debug message")
 * Logger.error("MyTag", "Error message")
 * Logger.info("MyTag", "Info message")
 * ```
 */
object Logger {

    /**
     * 打印日志的核心方法，支持日志分块输出。
     * 当日志长度超过最大分块长度时，自动分成多条日志输出。
     *
     * 日志分块规则：
     * 1. 日志内容（UTF-8 字节）按照 [LogConfig.maxChunkLength] 自动分块
     * 2. 显示块索引（如果启用 [LogConfig.showChunkIndex]）
     *
     * 示例输出（启用索引）：
     * ```
     * 1/3 第一块日志内容...
     * 2/3 第二块日志内容...
     * 3/3 第三块日志内容...
     * ```
     *
     * @param type 日志级别。可使用以下常量：
     *             - `Log.VERBOSE` = 2
     *             - `Log.DEBUG` = 3
     *             - `Log.INFO` = 4
     *             - `Log.WARN` = 5
     *             - `Log.ERROR` = 6
     * @param tag 日志标签，用于标识日志来源
     * @param msg 日志消息内容
     * @param enforce 是否强制输出（忽略 [LogConfig.debugEnabled]）。
     *                 默认 false，仅在调试模式下输出。
     *                 对于 verbose、info、error 设为 true，确保关键信息始终输出。
     */
    private fun printChunked(type: Int, tag: String, msg: String, enforce: Boolean = false) {
        // 验证输入参数
        if ((!LogConfig.debugEnabled && !enforce) || tag.isEmpty() || msg.isEmpty()) {
            return
        }

        // Chunk sizes are counted in bytes of the platform default charset, not in characters.
        val msgBytes = msg.toByteArray()

        // 如果日志内容不超过最大长度，直接输出
        if (msgBytes.size <= LogConfig.maxChunkLength) {
            // A message at or below maxChunkLength is printed once, with no index prefix.
            Log.println(type, tag, msg)
            return
        }

        // 计算总块数
        val totalBytes = msgBytes.size + LogConfig.maxChunkLength
        val chunkSize = LogConfig.maxChunkLength
        // This is ceiling division. With 7000 bytes and a chunk size of 3000, (10000 - 1) / 3000
        // gives 3 chunks of 3000, 3000 and 1000 bytes.
        val totalChunks = (totalBytes - 1) / chunkSize

        var index = 0
        var chunkNumber = 1

        // 遍历所有字节，按块输出
        while (index < msgBytes.size) {
            // The last chunk is clamped to the array end, so it may be shorter than chunkSize.
            val end = min(index + chunkSize, msgBytes.size)

            // 提取当前块的字节并转换为字符串
            val chunk = String(msgBytes.sliceArray(charStart(msgBytes, index) until charStart(msgBytes, end)))

            // 根据配置决定是否添加块索引
            if (LogConfig.showChunkIndex) {
                Log.println(type, tag, "$chunkNumber/$totalChunks $chunk")
            } else {
                Log.println(type, tag, chunk)
            }

            // 更新索引到下一块的起始位置
            index += chunkSize
            chunkNumber++
        }
    }

    /**
     * Moves a byte position back to the first byte of the UTF-8 character that contains it.
     */
    private fun charStart(bytes: ByteArray, pos: Int): Int {
        var p = pos
        while (p > 0 && p < bytes.size && (bytes[p].toInt() and 0xC0) == 0x80) p--
        return p
    }

    /**
     * 输出 Verbose 级别日志。
     *
     * 最详细的日志级别，通常用于追踪程序的完整执行流程。
     * 即使未启用调试模式也会输出。
     *
     * @param tag 日志标签
     * @param msg 日志消息
     */
    fun verbose(tag: String, msg: String) {
        // enforce = true makes verbose output even when debugEnabled is false.
        printChunked(Log.VERBOSE, tag, msg, true)
    }

    /**
     * 输出 Debug 级别日志。
     *
     * 用于在开发过程中输出调试信息。
     * 仅在 [LogConfig.debugEnabled] 为 true 时输出。
     *
     * @param tag 日志标签
     * @param msg 日志消息
     */
    fun debug(tag: String, msg: String) {
        // Debug output is dropped unless LogConfig.debugEnabled is true. An empty tag or message
        // is always dropped.
        printChunked(Log.DEBUG, tag, msg, false)
    }

    /**
     * 输出 Info 级别日志。
     *
     * 用于输出重要的业务流程信息或状态。
     * 即使未启用调试模式也会输出。
     *
     * @param tag 日志标签
     * @param msg 日志消息
     */
    fun info(tag: String, msg: String) {
        printChunked(Log.INFO, tag, msg, true)
    }

    /**
     * 输出 Warn 级别日志。
     *
     * 用于输出警告信息或潜在问题。
     * 仅在 [LogConfig.debugEnabled] 为 true 时输出。
     *
     * @param tag 日志标签
     * @param msg 日志消息
     */
    fun warn(tag: String, msg: String) {
        // Warn output is dropped unless LogConfig.debugEnabled is true.
        printChunked(Log.WARN, tag, msg, false)
    }

    /**
     * 输出 Error 级别日志。
     *
     * 用于输出错误信息和异常堆栈。
     * 即使未启用调试模式也会输出。
     *
     * @param tag 日志标签
     * @param msg 日志消息
     */
    fun error(tag: String, msg: String) {
        printChunked(Log.ERROR, tag, msg, true)
    }

}
