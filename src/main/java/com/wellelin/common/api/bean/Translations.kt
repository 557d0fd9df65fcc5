/*
 * Holds one required String for each of six fields named after locales.
 */
package com.wellelin.common.api.bean

data class Translations(
    val zh_CN: String,
    val en_US: String,
    val vi_VN: String,
    val ms_MY: String,
    val fil_PH: String,
    val th_TH: String
)
