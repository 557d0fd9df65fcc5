/*
 * Lists the server's business result codes; SUCCESS marks a usable payload and the others name
 * specific failures.
 */
package com.wellelin.common.helper

enum class ResponseCodeEnum(val code: Int) : Codeable {
    SUCCESS(1000),
    FAIL(2000),
    TOKEN_EXPIRED(2110), //过期token
    NEED_BIND_ACCOUNT(2150), //登录接口提示需要进行手机号绑定
    USER_REGISTERED(2151), //您已填写企业信息，请登录
    REGISTRATION_CODE_ERR(2152), //激活失败，当前注册码无效或已被使用
    UNBIND_PHONE(2153), //只差一步，完成手机号绑定之后即可登录
    LOGIN_ERR(2160), //登录失败
    CAPTCHA_INVALID(2163), //验证码有错，请输入正确验证码
    VERIFICATION_CODE_ERR(2170), //用户名或验证码错误
    AUTHORIZATION_REQUIRED(4001),
    ORGANIZATION_CODE_NOT_EXIST(4101), //输入的企业编码不存在
    APPLICATION_CODE_NOT_EXIST(4111), //输入的应用码不存在
    APP_ID_NOT_EXIST(3401), //该应用已注销
    KEY_AUTHORIZATION_REGISTERED(2902) //注册码已存在
    ;

    companion object {
        /**
         * Linear search by code that returns null for unknown values: fromCode(2110) gives
         * TOKEN_EXPIRED, and fromCode(9999) gives null.
         */
        fun fromCode(code: Int) = values().find { it.code == code }
    }
}
