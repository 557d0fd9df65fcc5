/*
 * Shows device and app details in a pull-to-refresh list. Once the activity is created, it
 * collects the view model's paging flow and submits each PagingData to the adapter. Pulling down
 * calls adapter.refresh(), which makes the paging source load again. Load-more is turned off
 * because the source returns everything in one page.
 */
package com.wellelin.seakit.activity.appinfo

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.DeveloperBinding
import com.wellelin.seakit.R
import com.wellelin.seakit.mvvm.v.BaseActivity
import com.wellelin.seakit.util.AppUtils
import kotlinx.coroutines.flow.collectLatest

class AppInfoActivity : BaseActivity<DeveloperBinding, AppInfoViewModel>() {

    override fun createViewModel(): AppInfoViewModel {
        return viewModel
    }

    override fun createViewBinding(): DeveloperBinding {
        return DeveloperBinding.inflate(layoutInflater)
    }

    override fun initData() {

    }

    override fun DeveloperBinding.initViews() {
        tvTitle.text = getString(R.string.seakit_title_app_info)
        with(AppUtils) {
            btnBack.noDoubleClick {
                onBackPressed()
            }
            // The 10dp top padding is converted to pixels for the current screen density.
            recyclerview.setPadding(0, dp2px(10f), 0, 0)
        }
        recyclerview.apply {
            isNestedScrollingEnabled = false
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(this@AppInfoActivity)
            adapter = this@AppInfoActivity.adapter
        }
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener {
            adapter.refresh()
        }
        // This runs on every load-state change and stops both the refresh and the load-more
        // indicators.
        adapter.addLoadStateListener {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }
    }

    override fun initObservers() {
        lifecycleScope.launchWhenCreated {
            // collectLatest cancels an unfinished submitData call when newer PagingData arrives,
            // so only the newest data is shown.
            viewModel.pagingFlow().collectLatest {
                adapter.submitData(it)
            }
        }
    }

    private val viewModel by viewModels<AppInfoViewModel>()
    /**
     * The adapter is created with the activity, so initViews and initObservers use the same
     * instance.
     */
    private val adapter = AppInfoAdapter()


    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, AppInfoActivity::class.java))
        }

    }
}
