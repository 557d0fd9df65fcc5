package com.wellelin.seakit.constant

/**
 * 程序类型枚举
 * @property source 类型标识，用作调试配置键的前缀
 */
enum class ProgramType(val source: String) {
    /**
     * source forms debug keys such as "app_request_debug".
     */
    APP("app"),
    MINI_PROGRAM("mini_program")
}
