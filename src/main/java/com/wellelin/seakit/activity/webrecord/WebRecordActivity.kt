/*
 * Forwards this screen's input to WebRecordViewModel as WebRecordIntent objects: back, goto, scan
 * and clear buttons, each edit of the text field, and taps on a record row. It also reacts to the
 * view model's uiState while the activity is at least STARTED. The clickEnable flag switches the
 * goto button's background, and the records list is pushed into WebRecordAdapter. Intents needing
 * an activity carry this instance.
 */
package com.wellelin.seakit.activity.webrecord

import android.text.Editable
import android.text.TextWatcher
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.binding.WebRecordBinding
import com.wellelin.seakit.R
import com.wellelin.seakit.mvvm.v.BaseActivity
import com.wellelin.seakit.util.AppUtils.noDoubleClick
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class WebRecordActivity : BaseActivity<WebRecordBinding, WebRecordViewModel>() {

    private val viewModel: WebRecordViewModel by viewModels()
    private val adapter = WebRecordAdapter()

    /**
     * Row taps read their record from the adapter field, so it must be the same adapter assigned
     * to rvRecord here.
     */
    override fun WebRecordBinding.initViews() = binding.run {
        btnBack.noDoubleClick { onBackPressed() }
        btnGoto.noDoubleClick {
            viewModel.dispatchIntent(WebRecordIntent.ClickedBtn(this@WebRecordActivity))
        }
        btnScan.noDoubleClick { viewModel.dispatchIntent(WebRecordIntent.Scan(this@WebRecordActivity)) }
        btnClear.noDoubleClick { viewModel.dispatchIntent(WebRecordIntent.ClearRecords) }
        edittext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Every edit dispatches the whole current text, not the changed range.
            override fun afterTextChanged(s: Editable?) {
                viewModel.dispatchIntent(WebRecordIntent.EditTextChanged(s.toString()))
            }
        })
        rvRecord.adapter = adapter
        rvRecord.setOnItemClickListener { parent, view, position, id ->
            viewModel.dispatchIntent(
                WebRecordIntent.ClickedItem(
                    this@WebRecordActivity,
                    adapter.getItem(position)
                )
            )
        }
    }

    override fun initObserve() {
        lifecycleScope.launch {
            // flowWithLifecycle stops collecting below STARTED and resumes on return.
            // distinctUntilChanged then keeps the background from being reset unless clickEnable
            // actually flips.
            viewModel.uiState.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .map { it.clickEnable }
                .distinctUntilChanged()
                .collect {
                    // false selects the cccccc shape and true the 2953ff shape.
                    binding.btnGoto.run {
                        setBackgroundResource(
                            if (it.not()) R.drawable.seakit_shape_solid_cccccc_corners_4
                            else R.drawable.seakit_shape_solid_2953ff_corners_4
                        )
                    }
                }
        }
        lifecycleScope.launch {
            viewModel.uiState.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .map { it.records }
                .distinctUntilChanged()
                .collect {
                    // The list is handed over only when it differs by equals from the last one
                    // collected.
                    adapter.setItems(it)
                }
        }
        lifecycleScope.launch {
            viewModel.uiEventFlow.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .distinctUntilChanged()
                .collect {
                }
        }
    }

    override fun initData() {

    }

    override fun createViewModel(): WebRecordViewModel {
        // Returns the same lazily created instance that the listeners dispatch to.
        return viewModel
    }

    override fun createViewBinding(): WebRecordBinding {
        return WebRecordBinding.inflate(layoutInflater)
    }
}
