/*
 * Builds the whole list of device and app fields in memory and returns it as a single page with no
 * previous or next key. As a result, it loads only once per refresh. Rows with empty content act
 * as section headers. Extra key-value pairs from the configured providers are added at the end.
 * Any exception thrown while building the list becomes LoadResult.Error.
 */
package com.wellelin.seakit.activity.appinfo

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.wellelin.seakit.bean.AppInfoBean
import com.wellelin.seakit.constant.SeaKitConfig
import com.wellelin.seakit.util.AppUtils
import com.wellelin.seakit.util.DeviceInfo

class AppInfoPagingSource : PagingSource<Int, AppInfoBean>() {

    private fun buildInfoList(): List<AppInfoBean> {
        val model = DeviceInfo.getDeviceModel()
        val list = mutableListOf<AppInfoBean>()
        list.add(AppInfoBean("设备信息", ""))
        list.add(AppInfoBean("设备厂商", DeviceInfo.getBrand()))
        list.add(AppInfoBean("设备型号", DeviceInfo.getModel()))
        // Only listed when it differs from the primary model
        if (model != DeviceInfo.getModel()) {
            list.add(AppInfoBean("设备型号2", model))
        }
        list.add(AppInfoBean("display", DeviceInfo.getDisplayId()))
        list.add(AppInfoBean("incremental", DeviceInfo.getIncrementalVersion()))
        list.add(AppInfoBean("OS版本", DeviceInfo.getReleaseVersion()))
        list.add(AppInfoBean("WebView内核", DeviceInfo.getWebViewInfo()))

        list.add(AppInfoBean("App信息", ""))
        list.add(AppInfoBean("ApplicationID", AppUtils.getPackageName()))
        // The version code is turned into a string because the row content is text.
        list.add(AppInfoBean("VersionCode", AppUtils.getVersionCode().toString()))
        list.add(AppInfoBean("VersionName", AppUtils.getVersionName()))

        // takeIf drops a null or empty result, and the safe call then skips the loop. Otherwise
        // each entry is appended in the map's iteration order.
        SeaKitConfig.instance.providers.getCommonInfo().takeIf { !it.isNullOrEmpty() }?.forEach { item ->
            list.add(AppInfoBean(item.key, item.value))
        }
        return list
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, AppInfoBean> {
        return try {
            val deviceInfoList = buildInfoList()
            // Both keys are null, so Paging never asks for more pages.
            LoadResult.Page(data = deviceInfoList, prevKey = null, nextKey = null)
        } catch (e: Exception) {
            e.printStackTrace()
            LoadResult.Error(e)
        }
    }

    /**
     * A null key restarts a refresh from the initial load, which here rebuilds the same full list.
     */
    override fun getRefreshKey(state: PagingState<Int, AppInfoBean>): Int? {
        return null
    }
}
