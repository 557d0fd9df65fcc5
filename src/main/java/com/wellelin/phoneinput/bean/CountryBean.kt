/*
 * Country record whose private short code is exposed only in upper case.
 */
package com.wellelin.phoneinput.bean

data class CountryBean(
    val en: String,

    val name: String,

    val pinyin: String,

    private val short: String,

    val tel: String
) {

    val shortUpper: String
        get() = short.uppercase()
}
