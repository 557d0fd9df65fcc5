/*
 * Shows a string as a collapsible JSON tree when it parses as a JSON object or array, and
 * otherwise as plain text with a toast. Callers pass the string through launch, which stores it in
 * a companion field and then starts the activity. initObservers renders whatever that field holds
 * at the time it is called, so launch must set the value before the screen is created.
 */
package com.wellelin.seakit.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import app.binding.JsonBinding
import com.wellelin.seakit.mvvm.v.BaseActivity
import com.wellelin.seakit.util.AppUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

class JsonActivity : BaseActivity<JsonBinding, ViewModel>() {
    private val viewModel: ViewModel by viewModels<ViewModel>()
    override fun createViewModel(): ViewModel = viewModel

    companion object {
        /**
         * Only launch writes this field. A recreated or later screen therefore renders the most
         * recent string that was passed in.
         */
        private var pendingJson: String = ""

        fun launch(context: Context, data: String) {
            pendingJson = data
            context.startActivity(Intent(context, JsonActivity::class.java))
        }
    }

    override fun initObservers() {
        // 直接处理数据
        showJsonContent(pendingJson)
    }

    override fun initData() {
        // No implementation needed
    }

    override fun createViewBinding(): JsonBinding {
        return JsonBinding.inflate(layoutInflater)
    }

    override fun JsonBinding.setupListeners() {
        with(AppUtils) {
            // with(AppUtils) puts the noDoubleClick extension in scope for the binding's views.
            btnCollapse.noDoubleClick { jvBody.collapseAll() }
            btnExpend.noDoubleClick { jvBody.expandAll() }
            btnBack.noDoubleClick { onBackPressed() }
        }
    }

    // JSON渲染逻辑：是JSON时格式化显示，否则按纯文本显示
    private fun renderJsonText(json: String) {
        // json render
        val value: Any? = try {
            // nextValue reads only the first value, so "[1] extra" still counts as an array. A
            // bare number or a quoted string yields a non-container value and falls through to the
            // plain-text branch.
            JSONTokener(json).nextValue()
        } catch (e: JSONException) {
            e.printStackTrace();
            null
        }
        if (value is JSONObject || value is JSONArray) {
            binding.jvBody.bindJson(json);

            // This branch shows the tree and both of its buttons and hides the plain-text scroll
            // area. The else branch flips all four views.
            binding.jvBody.setVisibility(View.VISIBLE);
            binding.btnCollapse.setVisibility(View.VISIBLE);
            binding.btnExpend.setVisibility(View.VISIBLE);
            binding.scrollView.setVisibility(View.GONE);
        } else {
            binding.tvBody.setText(json);
            binding.jvBody.setVisibility(View.GONE);
            binding.btnCollapse.setVisibility(View.GONE);
            binding.btnExpend.setVisibility(View.GONE);
            binding.scrollView.setVisibility(View.VISIBLE);
            Toast.makeText(this, "该数据为不是JSON格式，暂不支持格式化显示", Toast.LENGTH_LONG).show();
        }
    }

    // 直接调用渲染方法
    private fun showJsonContent(json: String) {
        renderJsonText(json)
    }
}
