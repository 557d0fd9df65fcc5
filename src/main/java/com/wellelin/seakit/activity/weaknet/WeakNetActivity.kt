/*
 * Drives a screen with an on/off switch, a three-way radio group and three number fields, all
 * backed by WeakNetViewModel. User edits go out as WeakNetIntent values through
 * viewModel.dispatch, and state comes back through viewModel.uiState. Five separate collectors
 * each take one field of that state, drop repeats and redraw only their part of the screen while
 * the activity is at least STARTED. initData asks the view model to load saved preferences, which
 * then reach the views through those same collectors.
 */
package com.wellelin.seakit.activity.weaknet

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.binding.WeakNetBinding
import com.wellelin.seakit.R
import com.wellelin.seakit.mvvm.v.BaseActivity
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class WeakNetActivity : BaseActivity<WeakNetBinding, WeakNetViewModel>() {
    companion object {
        /**
         * Marks an empty number field: the text watchers send it for blank input, and showLimit
         * turns it back into empty text.
         */
        const val UNSET_VALUE = -1L
    }

    /**
     * Lazy so that createViewModel and every dispatch call in this activity use the same instance.
     */
    private val viewModel: WeakNetViewModel by lazy {
        WeakNetViewModel()
    }

    // Only rewrites the field when it does not already show the value; UNSET_VALUE shows as empty.
    private fun showLimit(text: AppCompatEditText, value: Long) {
        // Skipping equal text keeps the state-to-view write from resetting the cursor or
        // re-triggering the field's watcher. For example, typing 5 dispatches 5, the state emits
        // 5, and "5" equals "5", so nothing is written.
        if (text.text.toString() != value.toString()) {
            val str = if (value == UNSET_VALUE) "" else "$value"
            text.setText(
                Editable.Factory.getInstance()
                    .newEditable(str)
            )
            // Puts the cursor after the new text so that typing continues at the end of the shown
            // value.
            text.setSelection(str.length)
        }
    }

    private fun showSwitch(isChecked: Boolean) {
        mBinding.sw.isChecked = isChecked
        // Turning the switch off hides the whole option block, clRoot, along with it.
        mBinding.clRoot.visibility = if (isChecked) View.VISIBLE else View.GONE
    }

    private fun showTab(@IdRes checkedId: Int) {
        mBinding.tabs.check(checkedId)
        // No network hides all rows, limiting shows both limit rows and the tips, and timeout
        // shows only the timeout row. Any other id changes the checked button but leaves every
        // row's visibility as it was.
        when (checkedId) {
            R.id.rb_no_network -> {
                mBinding.llTimeout.visibility = View.GONE
                mBinding.llRequestLimiting.visibility = View.GONE
                mBinding.llResponseLimiting.visibility = View.GONE
                mBinding.tvLimitTips.visibility = View.GONE
            }
            R.id.rb_limiting -> {
                mBinding.llTimeout.visibility = View.GONE
                mBinding.llRequestLimiting.visibility = View.VISIBLE
                mBinding.llResponseLimiting.visibility = View.VISIBLE
                mBinding.tvLimitTips.visibility = View.VISIBLE
            }
            R.id.rb_timeout -> {
                mBinding.llTimeout.visibility = View.VISIBLE
                mBinding.llRequestLimiting.visibility = View.GONE
                mBinding.llResponseLimiting.visibility = View.GONE
                mBinding.tvLimitTips.visibility = View.GONE
            }
        }
    }

    override fun initObserve() {
        // flowWithLifecycle cancels collection below STARTED and restarts it on return, and
        // distinctUntilChanged comes after it, so after a restart the current value is drawn
        // again.
        lifecycleScope.launch {
            viewModel.uiState.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .map { it.isChecked }
                .distinctUntilChanged()
                .collect {
                    showSwitch(it)
                }
        }

        lifecycleScope.launch {
            viewModel.uiState.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .map { it.checkedId }
                .distinctUntilChanged()
                .collect {
                    showTab(it)
                }
        }

        lifecycleScope.launch {
            viewModel.uiState.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .map { it.requestLimit }
                .distinctUntilChanged()
                .collect {
                    showLimit(mBinding.etRequestLimiting, it)
                }
        }

        lifecycleScope.launch {
            viewModel.uiState.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .map { it.responseLimit }
                .distinctUntilChanged()
                .collect {
                    showLimit(mBinding.etResponseLimiting, it)
                }
        }

        lifecycleScope.launch {
            viewModel.uiState.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .map { it.timeout }
                .distinctUntilChanged()
                .collect {
                    showLimit(mBinding.etTimeout, it)
                }
        }
    }

    override fun initData() {
        // Loaded values reach the views only through the collectors set up in initObserve.
        viewModel.loadPreferences(this)
    }

    override fun createViewModel(): WeakNetViewModel {
        return viewModel
    }

    override fun createViewBinding(): WeakNetBinding {
        return WeakNetBinding.inflate(layoutInflater)
    }

    override fun WeakNetBinding.initViews() {
        // This also fires when showSwitch changes isChecked from state, which sends that same
        // value back as a SwitchChanged intent.
        mBinding.sw.setOnCheckedChangeListener { _, isChecked ->
            viewModel.dispatch(WeakNetIntent.SwitchChanged(this@WeakNetActivity, isChecked))
        }

        mBinding.tabs.setOnCheckedChangeListener { group, checkedId ->
            viewModel.dispatch(WeakNetIntent.RadioChanged(this@WeakNetActivity, checkedId))
        }

        mBinding.etRequestLimiting.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Blank text sends UNSET_VALUE. Text that is not a valid Long, such as a lone "-"
                // or "99999999999999999999", which overflows, returns early and dispatches
                // nothing, so the state keeps its last value.
                val text = s.toString().trim()
                viewModel.dispatch(
                    WeakNetIntent.RequestLimit(
                        this@WeakNetActivity,
                        if (text.isNotEmpty()) text.toLongOrNull() ?: return else UNSET_VALUE
                    )
                )
            }
        })
        mBinding.etResponseLimiting.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Follows the same blank, invalid and overflow rules as the request field.
                val text = s.toString().trim()
                viewModel.dispatch(
                    WeakNetIntent.ResponseLimit(
                        this@WeakNetActivity,
                        if (text.isNotEmpty()) text.toLongOrNull() ?: return else UNSET_VALUE
                    )
                )
            }
        })
        mBinding.etTimeout.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Follows the same blank, invalid and overflow rules as the request field.
                val text = s.toString().trim()
                viewModel.dispatch(
                    WeakNetIntent.Timeout(
                        this@WeakNetActivity,
                        if (text.isNotEmpty()) text.toLongOrNull() ?: return else UNSET_VALUE
                    )
                )
            }
        })
    }
}
