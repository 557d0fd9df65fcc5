/*
 * Pages request captures for one source out of RequestCaptureDao, applying a filter shared through
 * the companion object. load turns the 1-based page key into a 0-based page, and loadPage picks
 * one of three DAO queries depending on whether filter text and a column key are set. The filter
 * is read from currentFilterKey on every load, so a freshly created source uses whatever the view
 * model stored last.
 */
package com.wellelin.seakit.activity.request

import android.text.TextUtils
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.wellelin.seakit.dao.RequestCaptureDao
import com.wellelin.seakit.entity.RequestCapture

class RequestSource(
    private val mDao: RequestCaptureDao,
    private val source: String
) : PagingSource<Int, RequestCapture>() {

    data class FilterKey(
        val key: String,val filterText:String
    )

    companion object {
        // Filter used by every load; null means no filtering
        var  currentFilterKey: FilterKey?=null
    }

    /**
     * The row offset is page times pageSize, e.g. page 2 with pageSize 20 skips 40 rows.
     */
    private suspend fun loadPage(page: Int, pageSize: Int, filterKey:FilterKey?): List<RequestCapture> {
        // Blank filter text means the unfiltered query runs, even when a column key is set.
        return if (filterKey!=null && !TextUtils.isEmpty(filterKey.filterText) ){

            // An empty key searches without naming a column.
            if (!TextUtils.isEmpty(filterKey.key)){
                mDao.getList(
                    filterKey.key,
                    filterKey.filterText, pageSize, (page * pageSize).toLong(), source
                )
            }else{
                mDao.getList(
                    filterKey.filterText, pageSize, (page * pageSize).toLong(), source
                )
            }

        } else {
            mDao.getList(pageSize, (page * pageSize).toLong(), source)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, RequestCapture> {
        // The first load has no key and starts at page 1; loadPage receives page minus 1.
        val page = params.key ?: 1
        val limit = params.loadSize
        val filterKey =currentFilterKey
        val data = loadPage(page - 1, limit,filterKey)
        return try {
            LoadResult.Page(
                data = data,
                prevKey  = null,
                nextKey  = if (data.isNotEmpty()) page  + 1 else null
            )
        } catch (e: Exception) {
            e.printStackTrace()
            LoadResult.Error(e)
        }
    }

    /**
     * With no refresh key, every refresh restarts from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, RequestCapture>): Int? {
        return  null
    }
}
