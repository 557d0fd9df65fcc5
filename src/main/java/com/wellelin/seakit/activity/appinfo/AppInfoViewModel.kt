/*
 * Each call creates a new Pager over a fresh AppInfoPagingSource. The page sizes do not limit the
 * rows, because the source ignores loadSize.
 */
package com.wellelin.seakit.activity.appinfo

import androidx.lifecycle.ViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.wellelin.seakit.bean.AppInfoBean
import kotlinx.coroutines.flow.Flow

class AppInfoViewModel : ViewModel() {

    fun pagingFlow(): Flow<PagingData<AppInfoBean>> {
        return Pager(PagingConfig(pageSize = 20, initialLoadSize = 20)) {
            AppInfoPagingSource()
        }.flow
    }
}
