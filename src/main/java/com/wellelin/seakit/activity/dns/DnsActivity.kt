/*
 * Shows a paged list of DNS entries with pull-to-refresh. The view model, built around a
 * DnsRepository, supplies a flow of paging data. initRequest collects that flow and submits each
 * generation to DnsAdapter. Pulling to refresh asks the adapter to reload, and every load-state
 * change closes the refresh indicator.
 */
package com.wellelin.seakit.activity.dns

import android.content.Context
import android.content.Intent
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.DeveloperBinding
import com.wellelin.seakit.R
import com.wellelin.seakit.mvvm.v.BaseActivity
import com.wellelin.seakit.util.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class DnsActivity:BaseActivity<DeveloperBinding,DnsViewModel>() {
    companion object{
        fun start(context: Context) {
            context.startActivity(Intent(context, DnsActivity::class.java))
        }
    }

    /**
     * Created once, so createViewModel and initRequest work on the same instance.
     */
    private val viewModel: DnsViewModel by lazy {
        DnsViewModel(DnsRepository())
    }

    private val adapter = DnsAdapter()

    override fun createViewModel(): DnsViewModel {
        return viewModel
    }

    override fun createViewBinding(): DeveloperBinding {
        return DeveloperBinding.inflate(layoutInflater)
    }

    override fun initData() {

    }

    override fun DeveloperBinding.initViews() = with(binding) {
        tvTitle.text = getString(R.string.seakit_title_dns)
        AppUtils.noDoubleClick(btnBack) {
            onBackPressed()
        }
        recyclerview.isNestedScrollingEnabled = false
        recyclerview.setHasFixedSize(false)
        recyclerview.layoutManager = LinearLayoutManager(this@DnsActivity)
        recyclerview.adapter = adapter
        refreshLayout.setEnableRefresh(true)
        // Only pull-to-refresh is enabled; later pages come through the paging adapter.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener {
            adapter.refresh()
        }
        // Runs on every load-state change and finishes both indicators, whichever state was
        // reached.
        adapter.addLoadStateListener {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }
    }

    override fun initRequest() {
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            // collectLatest cancels a still-running submitData when a newer generation arrives.
            viewModel.getData().collectLatest {
                adapter.submitData(it)
            }
        }
    }
}
