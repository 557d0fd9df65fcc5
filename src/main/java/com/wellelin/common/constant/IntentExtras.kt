/*
 * Keys for Intent extras, grouped by purpose: user info, app environment, the result page and web
 * page options. A value is found only when it is put and read under the same constant, because
 * only the string is matched.
 */
package com.wellelin.common.constant

object IntentExtras {
    //    用户信息
    object UserInfoExtras {
        const val KEY_USER_INFO = "USERINFO"
    }

    // App 环境
    object AppExtras {
        // 是否测试环境
        const val EXTRA_IS_DEBUG = "EXTRA_IS_DEBUG"

        //是否签署隐私政策
        const val EXTRA_ARREE_PRIVACY = "EXTRA_ARREE_PRIVACY"

        //主机名称
        const val EXTRA_HOSTNAME = "EXTRA_HOSTNAME"
    }

    // 结果 页面
    object ResultExtras {
        // 结果
        const val EXTRA_RESULT = "EXTRA_RESULT"

        // 消息
        const val EXTRA_MESSAGE = "EXTRA_MESSAGE"
    }

    // web 页面
    object WebExtras {
        // 状态栏透明
        const val EXTRA_STATE_BAR_TRANSPARENT = "EXTRA_STATE_BAR_TRANSPARENT"

        // 允许垂直滚动
        const val EXTRA_CAN_SCROLL_VERTICALLY = "EXTRA_CAN_SCRLLL_VERTICALLY"

        // 允许水平滚动
        const val EXTRA_CAN_SCROLL_HORIZONTALLY = "EXTRA_CAN_SCROLL_HORIZONTALLY"

        // 支持缩放
        const val EXTRA_SUPPORT_ZOOM = "EXTRA_SUPPORT_ZOOM"

        // web 链接
        const val EXTRA_LINK = "EXTRA_LINK"

        const val EXTRA_ORIENTATION = "EXTRA_ORIENTATION"
    }
}
