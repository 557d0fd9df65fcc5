package com.wellelin.common.utils.logging

/** What HttpLogger prints, at which android.util.Log priority and under which tags. */
class LogConfig private constructor() {
    class Builder {
        var level = LogLevel.BASIC
            private set
        var type = android.util.Log.DEBUG
            private set
        var requestTag = "Request"
            private set
        var responseTag = "Response"
            private set
        var tag = "HttpLogger"
            private set

        fun setLevel(level: LogLevel) = apply { this.level = level }
        fun log(type: Int) = apply { this.type = type }
        fun request(tag: String) = apply { requestTag = tag }
        fun response(tag: String) = apply { responseTag = tag }
        fun tag(tag: String) = apply { this.tag = tag }
    }
}
