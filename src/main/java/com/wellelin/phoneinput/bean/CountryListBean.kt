/*
 * Wraps a mutable country list and finds positions by case-insensitive short code; -1 means none.
 */
package com.wellelin.phoneinput.bean

data class CountryListBean(
    val item: ArrayList<CountryBean> = ArrayList()
) {

    @Suppress("MemberVisibilityCanBePrivate")
    fun indexOfIso(iso: String): Int {
        item.firstOrNull { iso.equals(it.shortUpper, true) }?.let {
            return item.indexOf(it)
        }
        return -1
    }
}
