package react.host

import android.os.Bundle
import com.facebook.react.ReactHost

/**
 * 主要功能：
 * 1. 提供 ReactHost 实例
 */
interface HostProvider {
    /**
     * 是否启用，默认 true
     */
    val isEnabled: Boolean
        get() = true

    /**
     * 获取 ReactHost 实例
     */
    val reactHost: ReactHost

    /**
     * 可选：返回额外的 Bundle option
     */
    val launchOptions: Bundle?
}
