/*
 * Shows a screen of developer tools as a paged list, with a switch for debug mode. User actions go
 * to the view model as DeveloperEvent values: a tap on a titled row or a flip of the switch. Two
 * streams come back from the view model. The data stream is handed to the adapter, and the state
 * stream either reloads the list or shows a toast. The switch starts from the boolean stored under
 * "debug_mode" in the default shared preferences.
 */
package com.wellelin.seakit.activity.developer

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.DeveloperBinding
import com.wellelin.seakit.R
import com.wellelin.seakit.mvvm.v.BaseActivity
import com.wellelin.seakit.util.AppUtils
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class DeveloperActivity : BaseActivity<DeveloperBinding, DeveloperViewModel>(), CompoundButton.OnCheckedChangeListener {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DeveloperActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /**
     * Lazy, so that createViewModel and both observers share this one instance.
     */
    private val viewModel by lazy { DeveloperViewModel(DeveloperRepository()) }

    private val adapter = DeveloperAdapter()

    override fun initObserve() {
        lifecycleScope.launch {
            // Plain collect handles every event in turn. An Idle event reloads the adapter's paged
            // data, and ShowToast displays the event's message.
            viewModel.state.collect {
                when (it) {
                    is UiEvent.Idle -> {
                        adapter.refresh()
                    }
                    is UiEvent.ShowToast -> {
                        Toast.makeText(this@DeveloperActivity, it.message, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    override fun initRequest() {
        lifecycleScope.launchWhenCreated {
            // collectLatest drops the work on an older value as soon as a newer one arrives.
            viewModel.data.collectLatest {
                adapter.submitData(it)
            }
        }
    }

    override fun createViewModel(): DeveloperViewModel {
        return viewModel
    }

    override fun createViewBinding(): DeveloperBinding {
        return DeveloperBinding.inflate(layoutInflater)
    }

    override fun DeveloperBinding.initViews() {
        val viewBinding = this
        viewBinding.tvTitle.text = getString(R.string.seakit_title_developer)
        AppUtils.noDoubleClick(viewBinding.btnBack) { onBackPressed() }
        viewBinding.sw.apply {
            visibility = View.VISIBLE
            // The stored state is set before the listener is attached, so restoring it does not
            // send a DeveloperChange.
            isChecked = PreferenceManager.getDefaultSharedPreferences(viewBinding.root.context).getBoolean("debug_mode", false)
            setOnCheckedChangeListener(this@DeveloperActivity)
        }
        viewBinding.recyclerview.apply {
            isNestedScrollingEnabled = false
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(this@DeveloperActivity)
            adapter = this@DeveloperActivity.adapter
        }
        viewBinding.refreshLayout.apply {
            // Pull-to-refresh and load-more are both turned off, so gestures do not start this
            // listener.
            setEnableRefresh(false)
            setEnableLoadMore(false)
            setOnRefreshListener {
                adapter.refresh()
            }
        }
        // Any load-state change ends the refresh and load-more animations.
        adapter.addLoadStateListener {
            viewBinding.refreshLayout.finishRefresh()
            viewBinding.refreshLayout.finishLoadMore()
        }
        adapter.setItemClickListener { _, view, i ->
            adapter.getItemAt(i).let {
                // Only titled rows react to taps; the view model receives the row's bean type.
                if (it is DeveloperItem.Item) {
                    viewModel.onAction(DeveloperEvent.ItemClicked(view.context, it.bean.type))
                }
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        viewModel.onAction(DeveloperEvent.DeveloperChange(this@DeveloperActivity, isChecked))
    }
}
