/*
 * Gives the request screen two database-backed flows. One deletes every capture on the IO
 * dispatcher and emits Unit when done. The other pages captures for a given source through
 * RequestSource. Both are cold flows, so no work runs until they are collected.
 */
package com.wellelin.seakit.activity.request

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.wellelin.seakit.dao.DeveloperDatabase
import com.wellelin.seakit.entity.RequestCapture
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class RequestRepository {
    private fun <T> buildFlowOn(
        requestBlock: suspend FlowCollector<T>.() -> Unit
    ): Flow<T> {
        // flowOn runs the block's database work on Dispatchers.IO, while the collector stays on
        // its own context.
        return flow(requestBlock).flowOn(Dispatchers.IO)
    }

    suspend fun clearAll(): Flow<Unit?> {
        return buildFlowOn {
            DeveloperDatabase.getDatabase().requestCaptureDao().deleteAll()
            emit(Unit)
        }
    }

    fun pagedCaptures(source: String): Flow<PagingData<RequestCapture>> {
        // A page size and initial load of 1 make each load fetch a single capture.
        return Pager(
            config = PagingConfig(
                pageSize = 1, // 每页 item 数量
                initialLoadSize = 1 // 初始加载 item 数量
            ),
            pagingSourceFactory = { RequestSource(DeveloperDatabase.getDatabase().requestCaptureDao(),source) }
        ).flow
    }
}
