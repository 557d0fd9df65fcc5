/*
 * Builds a pager that loads 20 items per page, including the first load, and creates a fresh
 * DnsPagingSource whenever one is needed.
 */
package com.wellelin.seakit.activity.dns

import androidx.paging.Pager
import androidx.paging.PagingConfig

class DnsRepository {
    fun getPagingData() = Pager(
        config = PagingConfig(
            pageSize = 20,
            initialLoadSize = 20
        ),
        pagingSourceFactory = { DnsPagingSource() }
    ).flow
}
