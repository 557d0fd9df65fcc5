/*
 * Gives the developer screen cold flows: one deletes all stored capture records, and one pages
 * developer tool entries from DeveloperPagingSource.
 */
package com.wellelin.seakit.activity.developer

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.wellelin.seakit.bean.DeveloperBean
import com.wellelin.seakit.dao.DeveloperDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class DeveloperRepository {

    private fun <T> requestFlow(requestBlock: suspend FlowCollector<T>.() -> Unit): Flow<T> {
        // flowOn runs the block, including any database work, on Dispatchers.Default, while
        // collectors keep their own context.
        return flow<T>(requestBlock).flowOn(Dispatchers.Default)
    }

    suspend fun clearAll(): Flow<Unit> {
        // Nothing is deleted until the flow is collected; then deleteAll runs and one Unit signals
        // it finished.
        return requestFlow {
            DeveloperDatabase.getDatabase().requestCaptureDao().deleteAll()
            emit(Unit)
        }
    }

    fun createPagingFlow(): Flow<PagingData<DeveloperBean>> {
        return Pager(
            config = PagingConfig(
                pageSize = 20,
                initialLoadSize = 20
            ),
            initialKey = null,
            pagingSourceFactory = { DeveloperPagingSource() }
        ).flow
    }
}
