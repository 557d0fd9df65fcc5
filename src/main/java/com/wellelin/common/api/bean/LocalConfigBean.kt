package com.wellelin.common.api.bean

/**
 *  本地换配置：国际化，国家和地区码列表
 */
data class LocalConfigBean(
    val languages: List<Language>?,
    val phone_area_codes: List<PhoneAreaCode>?
)
