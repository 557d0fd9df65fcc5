/*
 * Shows a timing breakdown that arrives as a JSON string in an intent extra. launch stores the
 * string under EXTRA_TIME_KEY. setupListeners parses it into a name-to-long map and passes the map
 * to the trace view.
 */
package com.wellelin.seakit.activity

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import app.binding.NetTimeBinding
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.wellelin.seakit.mvvm.v.BaseActivity
import com.wellelin.seakit.util.AppUtils

class NetTimeActivity : BaseActivity<NetTimeBinding, ViewModel>() {
    private val viewModel: ViewModel by viewModels<ViewModel>()
    override fun createViewModel(): ViewModel = viewModel

    companion object {
        const val EXTRA_TIME_KEY = "EXTRA_TIME"
        fun launch(context: Context, time: String) {
            context.startActivity(Intent(context, NetTimeActivity::class.java).putExtra(EXTRA_TIME_KEY, time))
        }
    }

    override fun initObservers() {
        // No implementation needed
    }

    override fun initData() {
        // No implementation needed
    }

    override fun createViewBinding(): NetTimeBinding {
        return NetTimeBinding.inflate(layoutInflater)
    }

    override fun NetTimeBinding.setupListeners() {
        with(AppUtils) {
            btnBack.noDoubleClick { onBackPressed() }
        }

        // Malformed or mistyped input throws during parsing. The catch below handles it and leaves
        // the trace view unbound.
        val time = intent.getStringExtra(EXTRA_TIME_KEY)
        try {
            // The anonymous TypeToken subclass keeps the generic Map<String, Long> type at
            // runtime, so Gson builds Long values rather than doubles.
            val timeMap: Map<String, Long> = Gson().fromJson(time, object : TypeToken<Map<String, Long>>() {}.type)
            ntvTraceDetailView.bindTimes(timeMap)
        } catch (e: Exception) {
            // 数据缺失或解析失败时不显示
        }
    }
}
