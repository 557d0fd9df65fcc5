/*
 * Shows live logcat lines in a list and narrows them by a source, a typed filter text and a chosen
 * filter key. Each line arrives through onLine from LogcatCollector and reaches LogcatAdapter only
 * if the switch is on and it matches the source. User input from the text box, the filter-key
 * list, the key label and the switch becomes actions dispatched to LogcatViewModel. Effects and
 * LiveData from the view model come back to toggle the key list, relabel the key and push filter
 * settings into the adapter. The collector is started in onCreate, stopped in onPause, drained in
 * onResume and reset in onDestroy.
 */
package com.wellelin.seakit.activity.logcat

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.wellelin.seakit.R
import com.wellelin.seakit.activity.logcat.LogcatEffect.ChangeFilterKey as ChangeFilterKeyEffect
import com.wellelin.seakit.activity.logcat.LogcatEffect.Refresh as RefreshEffect
import com.wellelin.seakit.activity.logcat.LogcatEffect.ShowFilterKey as ShowFilterKeyEffect
import com.wellelin.seakit.activity.logcat.LogcatAction.ChangeFilterKey
import com.wellelin.seakit.activity.logcat.LogcatAction.SetSource
import com.wellelin.seakit.activity.logcat.LogcatAction.SwitchChange
import com.wellelin.seakit.activity.logcat.LogcatAction.UpdateFilterKey
import com.wellelin.seakit.activity.logcat.LogcatAction.UpdateFilterText
import com.wellelin.seakit.constant.ProgramType
import com.wellelin.seakit.logcat.LogEntry
import com.wellelin.seakit.logcat.LogcatCollector
import com.wellelin.seakit.logcat.LogcatCollector.LineCallback
import com.wellelin.seakit.mvvm.v.BaseActivity
import com.wellelin.seakit.util.AppUtils
import app.binding.AppLogcatBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LogcatActivity : BaseActivity<AppLogcatBinding, LogcatViewModel>(),
    TextView.OnEditorActionListener,
    TextWatcher,
    AdapterView.OnItemClickListener,
    CompoundButton.OnCheckedChangeListener,
    LineCallback {
    /**
     * Assigned only in setupRecyclerView. The clear button, the switch, onLine, the log observer
     * and the Refresh effect all touch it, and any use before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: LogcatAdapter
    private val viewModel by viewModels<LogcatViewModel>()
    private val filterAdapter= FilterAdapter()

    override fun initObserve() {
        // Every new key list resets the selection to index 0, even when the list is null.
        viewModel.filterKeys.observe(this) { list ->
            onFilterKeysUpdated(list)
        }
        // Effects are collected for as long as the activity's lifecycleScope lives.
        lifecycleScope.launch {
            viewModel.effectFlow.collect {
                when (it) {
                    is ShowFilterKeyEffect -> {
                        binding.filterList.visibility = if (it.show) View.VISIBLE else View.GONE
                    }

                    is RefreshEffect -> {
                        applyItem(it)
                    }

                    is ChangeFilterKeyEffect -> {
                        binding.filterKey.text = it.showFilterKey
                    }
                }
            }
        }
        viewModel.logcatLines.observe(this) { list ->
            onFilteredLogs(list)
        }
    }

    /**
     * Runs on every edit, so the search action in onEditorAction re-sends the same trimmed text.
     * Trimming drops spaces and control characters at both ends, e.g. "  main\n" becomes "main".
     */
    override fun afterTextChanged(s: Editable?) {
        val filter = s.toString().trim { it <= ' ' }
        viewModel.dispatch(UpdateFilterText(filter))
    }

    override fun initData() {
        viewModel.loadLogs()
    }

    private fun onFilterKeysUpdated(keys: List<String>?) {
        keys?.let {
            filterAdapter.setItems(it)
        }
        viewModel.dispatch(UpdateFilterKey(0))
    }

    /**
     * Entries are appended one at a time, and the progress bar is hidden after the last one. A
     * null or empty list leaves the progress bar as it was.
     */
    private fun onFilteredLogs(logs: ArrayList<LogEntry>?) {
        logs?.let { list ->
            for (index in list.indices) {
                mAdapter.addLog(list[index])
                if (index == list.size - 1) {
                    binding.progressBar.visibility = View.GONE
                }
            }
        }
    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
    }

    override fun createViewModel(): LogcatViewModel {
        return viewModel
    }

    override fun createViewBinding(): AppLogcatBinding {
        return AppLogcatBinding.inflate(layoutInflater)
    }

    override fun AppLogcatBinding.setupViews() {
        // A missing "type" extra falls back to the APP source.
        val type = intent.getStringExtra("type") ?: ProgramType.APP.source
        viewModel.dispatch(SetSource(type))
        tvTitle.text = getString(R.string.seakit_title_app_logcat)
        with(AppUtils) {
            btnBack.noDoubleClick { onBackPressed() }
            btnClear.noDoubleClick { mAdapter.clearLogs() }
            binding.sw.apply {
                visibility = View.VISIBLE
                // The switch state is read per source under "<type>_logcat_debug" and defaults to
                // on.
                isChecked = PreferenceManager.getDefaultSharedPreferences(binding.root.context)
                    .getBoolean("${type}_logcat_debug", true)
                // The initial state is dispatched by hand because the listener is attached only
                // after isChecked is set, so onCheckedChanged does not fire for it.
                viewModel.dispatch(SwitchChange(isChecked))
                setOnCheckedChangeListener(this@LogcatActivity)
            }
            binding.filterKey.noDoubleClick {
                // Asks to show the key list when it is hidden and to hide it when it is visible.
                viewModel.dispatch(ChangeFilterKey(binding.filterList.visibility != View.VISIBLE))
            }
        }
        binding.edittext.apply {
            setOnEditorActionListener(this@LogcatActivity)
            addTextChangedListener(this@LogcatActivity)
        }
        binding.filterList.apply {
            adapter = filterAdapter
            onItemClickListener = this@LogcatActivity
        }
        setupRecyclerView()
    }

    override fun onCheckedChanged(
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        // Turning the switch off also wipes the lines already shown; onLine drops new lines while
        // it stays off.
        viewModel.dispatch(SwitchChange(isChecked))
        if (!isChecked) {
            mAdapter.clearLogs()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity registers itself as the LineCallback that receives collected lines.
        LogcatCollector.start(this)
    }

    override fun onDestroy() {
        LogcatCollector.reset()
        super.onDestroy()
    }

    override fun onEditorAction(
        v: TextView?,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        return when (actionId) {
            EditorInfo.IME_ACTION_SEARCH -> {
                val filter = v?.text.toString().trim { it <= ' ' }
                viewModel.dispatch(UpdateFilterText(filter))
                true
            }

            else -> false
        }
    }

    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // The tapped row position is sent as the key index.
        viewModel.dispatch(UpdateFilterKey(position))
    }

    override fun onPause() {
        LogcatCollector.stop()
        super.onPause()
    }

    override fun onResume() {
        LogcatCollector.drainBuffer()
        super.onResume()
    }

    /**
     * 初始化 RecyclerView
     */
    private fun setupRecyclerView() {
        binding.recyclerview.apply {
            setPadding(0, AppUtils.dp2px(10f), 0, 0)
            setNestedScrollingEnabled(false)
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(this@LogcatActivity)
            // This is the only place mAdapter is set.
            adapter = LogcatAdapter(this@LogcatActivity).also { this@LogcatActivity.mAdapter = it }
        }
        binding.refreshLayout.apply {
            // Pull-to-refresh and load-more are off, so the list is fed only by the collector and
            // the view model.
            setEnableRefresh(false)
            setEnableLoadMore(false)
        }
    }

    override fun onLine(log: LogEntry?) {
        // The checks and adapter updates run on the main dispatcher. The switch state is read when
        // the coroutine runs, not when the line arrived.
        lifecycleScope.launch(Dispatchers.Main) {
            val state = viewModel.readOnlyUiState.value
            if (!state.checked) return@launch
            log?.let { entry ->
                val source = viewModel.readOnlyUiState.value.source
                // The APP source keeps every entry. Any other source keeps an entry only if its
                // formatted text contains the source string, case-sensitively: for source "push",
                // "... push ok" is kept and "... Push ok" is dropped.
                if (source == ProgramType.APP.source) {
                    mAdapter.addLog(entry)
                } else if (entry.format(this@LogcatActivity).contains(source, ignoreCase = false)) {
                    mAdapter.addLog(entry)
                }
            }
        }
    }

    /**
     * Pushes both the filter key and the filter text into the adapter, which does the matching
     * itself.
     */
    private fun applyItem(item: RefreshEffect) {
        mAdapter.setShowFilterKey(item.showFilterKey)
        mAdapter.setFilterText(item.filterText)
    }
}
