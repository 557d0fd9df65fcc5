/*
 * Lists the load modes. fromName needs an exact, case-sensitive name, so "web" or an empty string
 * both give LOCAL.
 */
package com.wellelin.common.constant

enum class LoadMode {
    WEB,
    WEB_WITHOUT_LOGIN,
    LOCAL,
    APP;

    companion object {
        // 按名称查找，找不到时默认为 LOCAL
        fun fromName(name: String): LoadMode =
            values().firstOrNull { it.name == name } ?: LOCAL
    }
}
