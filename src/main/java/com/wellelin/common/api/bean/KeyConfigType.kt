package com.wellelin.common.api.bean

/**
 * Constant names are lowercase, so name() returns those exact strings.
 */
enum class KeyConfigType {

    // 极光推送
    jpush,

    // 钉钉
    dingtalk,

    // 企业微信
    wecom,

    // 飞书
    lark,

    // 微信
    wechat,

    // QQ空间
    qzone
}
