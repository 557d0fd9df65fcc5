/*
 * Builds the list of developer tool entries for the developer screen and hands it to Paging as a
 * single page. Each load rereads the "debug_mode" preference, so debug-only entries appear or
 * vanish on the next load. Because load returns null previous and next keys, the whole list
 * arrives at once and no more pages are requested. Any exception while building becomes
 * LoadResult.Error.
 */
package com.wellelin.seakit.activity.developer

import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.preference.PreferenceManager
import com.wellelin.seakit.R
import com.wellelin.seakit.bean.DeveloperBean
import com.wellelin.seakit.constant.SeaKitConfig

class DeveloperPagingSource : PagingSource<Int, DeveloperBean>() {

    /**
     * 构建开发调试工具列表
     * 在加载时读取最新的配置状态
     */
    private fun buildDeveloperList(): List<DeveloperBean> {
        // The !! throws when SeaKitConfig holds no context; load catches that and reports it as an
        // error result.
        val context = SeaKitConfig.instance.context!!
        val sp = PreferenceManager.getDefaultSharedPreferences(context)

        // 读取最新的开关状态
        val mDebug = sp.getBoolean("debug_mode", false)

        // Foundation entries always come first. With debug off the result has five entries; with
        // debug on it has ten, or twelve when a program provider exists.
        val foundationList: MutableList<DeveloperBean> = mutableListOf(
            DeveloperBean(context.getString(R.string.seakit_title_app_info), "app_info", true),
            DeveloperBean(context.getString(R.string.seakit_title_env), "app_env", true)
        )
        if (mDebug) {
            foundationList.add(
                DeveloperBean(context.getString(R.string.seakit_title_request), "app_request", true)
            )
        }

        val baseList: MutableList<DeveloperBean> = mutableListOf(
            DeveloperBean(context.getString(R.string.seakit_title_dns), "dns", true),
            DeveloperBean(context.getString(R.string.seakit_title_netdiagno), "net_diagnosis", true),
            DeveloperBean(context.getString(R.string.seakit_title_scan), "scan", true)
        )

        if (mDebug) {
            baseList.add(
                DeveloperBean(context.getString(R.string.seakit_title_app_logcat), "app_log", false)
            )
            baseList.add(
                DeveloperBean(context.getString(R.string.seakit_title_h5), "h5_viewer", false)
            )
            // The two mini program entries need both debug mode on and hasProgramProvider()
            // returning true.
            if (SeaKitConfig.instance.providers.hasProgramProvider()) {
                baseList.add(
                    DeveloperBean(context.getString(R.string.seakit_title_mini_program_request), "mini_program_request", false)
                )
                baseList.add(
                    DeveloperBean(context.getString(R.string.seakit_title_mini_program_logcat), "mini_program_log", false)
                )
            }
            baseList.add(
                DeveloperBean(context.getString(R.string.seakit_title_mock_weak_net), "mock_weak_net", false)
            )
            baseList.add(
                DeveloperBean(context.getString(R.string.seakit_title_mock_location), "mock_location", false)
            )
        }

        // Plus builds a new list, keeping foundation entries before base entries.
        return foundationList + baseList
    }

    override fun getRefreshKey(state: PagingState<Int, DeveloperBean>): Int? {
        // Null sends a refresh back to the initial load, which is enough because the whole list is
        // always one page.
        return null
    }

    /**
     * params is ignored, since every load builds and returns the full list.
     */
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, DeveloperBean> {
        return try {
            LoadResult.Page(
                data = buildDeveloperList(),
                prevKey = null,
                nextKey = null
            )
        } catch (e: Exception) {
            e.printStackTrace()
            LoadResult.Error(e)
        }
    }
}
