package com.wellelin.seakit.activity.dns

import androidx.lifecycle.ViewModel
import androidx.paging.PagingData
import androidx.paging.insertSeparators
import androidx.paging.map
import com.wellelin.seakit.activity.dns.DnsItem.EmptyItem
import com.wellelin.seakit.activity.dns.DnsItem.PlaceholderItem
import com.wellelin.seakit.activity.dns.DnsItem.Item
import com.wellelin.seakit.bean.DnsBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class DnsViewModel(
    private val mRepository: DnsRepository
) : ViewModel() {

    fun getData(): Flow<PagingData<DnsItem>> {
        return mRepository.getPagingData()
                .map { item ->
                    item.map { bean -> Item(bean) }
                }.map {
                    // Adds an Item with an empty ip before the first row and wherever the
                    // domain changes. For example, rows a.com/1, a.com/2, b.com/3 get one before 1
                    // and one before 3.
                    it.insertSeparators { before: Item?,
                                          after: Item? ->
                        if (before == null && after != null) {
                            Item(DnsBean(after.domain, ""))
                        } else if (before != null && after != null && before.domain != after.domain) {
                            Item(DnsBean(after.domain, ""))
                        } else {
                            null
                        }
                    }
                }.map {
                    // This runs after the pass above, so the rows it adds also go around those
                    // empty-ip items.
                    it.insertSeparators { before: Item?, after: Item? ->
                        if (before == null) {
                            // we're at the beginning of the list
                            PlaceholderItem()
                        } else if (after == null) {
                            // we're at the end of the list
                            EmptyItem()
                        } else {
                            // Rows whose DnsBean domains differ get a PlaceholderItem between
                            // them, and rows with the same domain get an EmptyItem.
                            if (before.bean.domain != after.bean.domain) {
                                PlaceholderItem()
                            } else {
                                EmptyItem()
                            }
                        }
                    }
                }
    }
}
