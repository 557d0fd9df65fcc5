package com.wellelin.common.utils

import java.util.Locale

/**
 * 完整的Locale信息数据类
 *
 * @property locale 原始Locale对象
 * @property androidCode Android内部使用的语言代码
 * @property internationalCode 国际标准语言代码
 * @property languageName 语言名称
 * @property countryName 国家名称
 * @property variantDescription 变体描述
 * @property isRTL 是否为RTL语言
 * @property isSpecialMapping 是否需要特殊代码映射
 */
data class CompleteLocaleInfo(
    val locale: Locale,
    val androidCode: String,
    val internationalCode: String,
    val languageName: String,
    val countryName: String,
    val variantDescription: String?,
    val isRTL: Boolean,
    val isSpecialMapping: Boolean
)
