package com.wellelin.seakit.activity.dns

import com.wellelin.seakit.bean.DnsBean

/**
 * DNS 页面列表项数据模型 (Sealed Class)
 */
sealed class DnsItem(val type: Int, val domain: String) {

    /**
     * DNS 条目项
     */
    data class Item(val bean: DnsBean) : DnsItem(2, bean.domain)

    /**
     * 类型 1 的列表项（无数据）
     */
    class EmptyItem : DnsItem(1, "")

    /**
     * 分隔符项
     */
    class PlaceholderItem : DnsItem(0, "")

}
