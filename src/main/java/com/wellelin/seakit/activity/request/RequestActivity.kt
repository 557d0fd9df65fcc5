/*
 * Shows a pull-to-refresh, paged list of captured requests for one source type, taken from the
 * "type" intent extra, which falls back to the app source. Every user gesture is turned into a
 * RequestAction and passed to the view model's onAction. Results come back on three paths:
 * filterNames fills the filter-key list, the events flow toggles that list, relabels the key or
 * refreshes the adapter, and getRequests feeds paging data into listAdapter. The source is set
 * before any other action is sent, so later actions act on the chosen type.
 */
package com.wellelin.seakit.activity.request

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.AppRequestBinding
import com.wellelin.seakit.R
import com.wellelin.seakit.constant.SeaKitConfig
import com.wellelin.seakit.constant.ProgramType
import com.wellelin.seakit.mvvm.v.BaseActivity
import com.wellelin.seakit.util.AppUtils
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RequestActivity : BaseActivity<AppRequestBinding, RequestViewModel>(),
    TextView.OnEditorActionListener, TextWatcher, AdapterView.OnItemClickListener,
    CompoundButton.OnCheckedChangeListener {

    /**
     * The lazy holder makes every createViewModel call return one shared instance, so actions sent
     * from listeners and the observed flows reach the same view model.
     */
    private val lazyViewModel = lazy { RequestViewModel(RequestRepository()) }
    override fun createViewModel(): RequestViewModel = lazyViewModel.value

    private val listAdapter = RequestListAdapter()
    private val filterKeyAdapter = FilterKeyAdapter()

    override fun createViewBinding(): AppRequestBinding {
        return AppRequestBinding.inflate(layoutInflater)
    }

    override fun AppRequestBinding.initViews() {
        // 接收type数据 传入ViewModel
        val type = intent.getStringExtra("type") ?: ProgramType.APP.source
        // This is sent first so that the switch, filter and paging actions below apply to this
        // source.
        createViewModel().onAction(RequestAction.SetSource(type))

        tvTitle.text = getString(
            if (type == ProgramType.APP.source) {
                R.string.seakit_title_request
            } else {
                R.string.seakit_title_mini_program_request
            }
        )

        with(AppUtils) {
            btnBack.noDoubleClick { onBackPressed() }
            btnClear.noDoubleClick { createViewModel().onAction(RequestAction.ClearAll) }
            mBinding.sw.apply {
                visibility = View.VISIBLE
                // The stored switch state is kept per source under the key "<type>_request_debug",
                // falling back to the configured default.
                isChecked = PreferenceManager.getDefaultSharedPreferences(mBinding.root.context).getBoolean(
                    "${type}_request_debug",
                    SeaKitConfig.instance.defaultDebug
                )
                // The listener is not attached yet, so setting isChecked above does not reach
                // onCheckedChanged; the initial state has to be pushed to the view model here.
                createViewModel().onAction(RequestAction.RequestChange(isChecked))
                setOnCheckedChangeListener(this@RequestActivity)
            }

            //搜索
            mBinding.filterKey.noDoubleClick {
                // This asks to show the filter list when it is hidden and to hide it when it is
                // visible; the visibility itself changes only when the view model answers with
                // ShowFilterKey.
                createViewModel().onAction(RequestAction.ChangeFilterKey(mBinding.filterList.visibility != View.VISIBLE))
            }
        }
        mBinding.edittext.setOnEditorActionListener(this@RequestActivity)
        mBinding.edittext.addTextChangedListener(this@RequestActivity)
        mBinding.filterList.apply {
            adapter = filterKeyAdapter
            onItemClickListener = this@RequestActivity
        }

        // 初始化RecyclerView
        setupRecyclerView()
    }

    /**
     * 初始化RecyclerView
     */
    private fun setupRecyclerView() {
        mBinding.recyclerview.apply {
            setPadding(0, AppUtils.dp2px(10f), 0, 0)
            setNestedScrollingEnabled(false)
            setHasFixedSize(false)
            setLayoutManager(LinearLayoutManager(this@RequestActivity))
            adapter = listAdapter
        }

        // 初始化下拉刷新
        mBinding.refreshLayout.apply {
            setEnableRefresh(true)
            setEnableLoadMore(false)
            setOnRefreshListener { listAdapter.refresh() }
        }

        // 监听数据加载状态
        listAdapter.addLoadStateListener { loadStates ->
            mBinding.refreshLayout.finishRefresh()
            // Both indicators are closed on every load-state change, so the spinner stops whether
            // a refresh succeeds or fails.
            mBinding.refreshLayout.finishLoadMore()
        }

        listAdapter.setItemClickListener { _, view, position ->
            val entity = listAdapter.getItemAt(position)
            when (view.id) {
                R.id.tv_header_value -> {
                    // A missing row entity is sent as an empty string rather than skipped, so the
                    // preview still opens.
                    createViewModel().onAction(RequestAction.JsonPreview(this, entity?.requestHeaders ?: ""))
                }

                R.id.tv_params_value -> {
                    createViewModel().onAction(RequestAction.JsonPreview(this, entity?.requestBody ?: ""))
                }

                R.id.tv_response_value -> {
                    createViewModel().onAction(RequestAction.JsonPreview(this, entity?.responseBody ?: ""))
                }

                R.id.tv_request_time -> {
                    createViewModel().onAction(RequestAction.RequestTimePreview(this, entity?.requestTime ?: ""))
                }

                R.id.tv_curl -> {
                    // Unlike the previews, curl is only sent when a row entity exists, because the
                    // action takes the whole entity.
                    if (entity != null) {
                        createViewModel().onAction(RequestAction.ClickedCurl(entity))
                    }
                }
            }
        }
        //long 复制
        listAdapter.setItemLongClickListener { _, view, position ->
            val entity = listAdapter.getItemAt(position)
            when (view.id) {
                // A long press copies the clicked field; other views in the row are ignored.
                R.id.tv_domain_value -> createViewModel().onAction(RequestAction.ClipText(entity?.url ?: ""))
                R.id.tv_header_value -> createViewModel().onAction(RequestAction.ClipText(entity?.requestHeaders?: ""))
                R.id.tv_params_value -> createViewModel().onAction(RequestAction.ClipText(entity?.requestBody ?: ""))
                R.id.tv_response_value -> createViewModel().onAction(RequestAction.ClipText(entity?.responseBody ?: ""))
            }
        }
    }

    override fun initObserve() {
        // observe filter options
        createViewModel().filterNames.observe(this) {
            it?.let { names -> filterKeyAdapter.setItems(names) }
            // Each time a new list of names arrives, the selected key goes back to index 0, the
            // first entry.
            createViewModel().onAction(RequestAction.UpdateFilterKey(0))
        }

        // handle filter events
        lifecycleScope.launch {
            // An Idle event reloads the list through the adapter, so filter changes show up
            // without a new paging flow.
            createViewModel().events.collect { action ->
                when (action) {
                    is FilterKeyAction.ShowFilterKey -> mBinding.filterList.visibility = if (action.show) View.VISIBLE else View.GONE
                    is FilterKeyAction.Idle -> listAdapter.refresh()
                    is FilterKeyAction.ChangeFilterKey -> mBinding.filterKey.text = action.showFilterKey
                }
            }
        }
    }

    override fun initRequest() {
        // Collect paging data and submit to adapter
        lifecycleScope.launch(Dispatchers.Main) {
            // collectLatest drops an unfinished submitData when the flow emits new paging data.
            createViewModel().getRequests().collectLatest { res ->
                listAdapter.submitData(res)
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // This runs on every edit; the trim removes spaces and control characters at both ends
        // before filtering.
        createViewModel().onAction(RequestAction.UpdateFilterText(s.toString().trim { it <= ' ' }))
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        createViewModel().onAction(RequestAction.RequestChange(isChecked))
        // Turning the switch off also clears the stored requests; turning it on clears nothing.
        if (!isChecked) createViewModel().onAction(RequestAction.ClearAll)
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the search key is consumed. Any other editor action returns false, so the default
        // handling still runs.
        return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            createViewModel().onAction(RequestAction.UpdateFilterText(v?.text.toString().trim { it <= ' ' }))
            true
        } else false
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The clicked row position is used directly as the key index, matching the order of names
        // given to filterKeyAdapter.
        createViewModel().onAction(RequestAction.UpdateFilterKey(position))
    }
}
