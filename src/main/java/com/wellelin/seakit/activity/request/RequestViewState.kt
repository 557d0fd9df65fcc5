/*
 * Mutable view state whose defaults are the APP source, empty filter key and text, and an
 * unchecked box.
 */
package com.wellelin.seakit.activity.request

import com.wellelin.seakit.constant.ProgramType

data class RequestViewState(
    // 过滤类型
    var source: String = ProgramType.APP.source,
    // 过滤名称
    var filterKey: String = "",
    // 过滤内容
    var filterText: String = "",
    // 复选框状态
    var checked: Boolean = false
)
