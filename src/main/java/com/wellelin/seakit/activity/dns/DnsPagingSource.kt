/*
 * Looks up the IP addresses of each configured domain and gives them to Paging as a single page of
 * domain and address rows. Any failed lookup becomes an error result instead.
 */
package com.wellelin.seakit.activity.dns

import android.text.TextUtils
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import com.wellelin.seakit.bean.DnsBean
import com.wellelin.seakit.constant.SeaKitConfig
import java.net.InetAddress

class DnsPagingSource : PagingSource<Int, DnsBean>() {

    private fun resolveDnsBeans(): List<DnsBean> {
        val list = ArrayList<DnsBean>()
        // A null domains list gives an empty page. A domain listed twice has its rows added twice.
        SeaKitConfig.instance.domains?.forEach { domain ->
            InetAddress.getAllByName(domain).forEach { address ->
                if (!TextUtils.isEmpty(address.hostAddress)) {
                    val ip = address.hostAddress
                    list.add(DnsBean(domain, ip))
                }
            }
        }
        return list
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, DnsBean> {
        return try {
            // Both adjacent keys are null, so Paging never asks for another page. Every row
            // arrives in this one load.
            LoadResult.Page(resolveDnsBeans(), null, null)
        } catch (e: Exception) {
            e.printStackTrace()
            // If one domain fails to resolve, the whole load fails, and rows already found for
            // other domains are dropped.
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, DnsBean>): Int? = null
}
