/*
 * Hosts a network-diagnosis screen that a caller opens through start, which packs the options into
 * intent extras. initViews hands that intent to the view model as an InitData intent. Two
 * lifecycle-bound collectors then drive NetDiagnosisView. One watches uiState and, for each new
 * non-null data value, configures and starts the view with this activity as its listener. The
 * other records each request effect as a result in the view. The view calls back through
 * onTraceStart to run the API tests, and through onDetailChanged and onFinished to switch the
 * progress bar.
 */
package com.wellelin.seakit.diagnosis.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.ui.ActivityNetworkBinding
import com.wellelin.seakit.bean.ApiDiagnoseBean
import com.wellelin.seakit.bean.MailServiceBean
import com.wellelin.seakit.diagnosis.view.NetDiagnosisView
import com.wellelin.seakit.mvvm.v.BaseActivity
import com.wellelin.seakit.util.AppUtils
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * 网络诊断
 */
internal class NetDiagnosisActivity : BaseActivity<ActivityNetworkBinding,
        NetDiagnosisViewModel>(), NetDiagnosisView.DiagnosisListener {


    /**
     * Extra keys written by start; any code reading this intent must use the same strings.
     */
    companion object {
        const val EXTRA_IS_DEBUG = "EXTRA_IS_DEBUG"
        const val EXTRA_IS_AGREE = "EXTRA_IS_AGREE"
        const val EXTRA_DOMAINS = "EXTRA_DOMAINS"
        const val EXTRA_APIS = "EXTRA_APIS"
        const val EXTRA_MAIL = "EXTRA_MAIL"

        fun start(
            context: Context,
            isDebug: Boolean,
            isAgree: Boolean,
            domains: ArrayList<String>?,
            apis: ArrayList<ApiDiagnoseBean>?,
            mailServiceBean: MailServiceBean?,
        ) {
            // A null list or mail bean is still put, so the extra exists with a null value.
            val intent = Intent(context, NetDiagnosisActivity::class.java)
            intent.putExtra(EXTRA_IS_DEBUG, isDebug)
            intent.putExtra(EXTRA_IS_AGREE, isAgree)
            intent.putExtra(EXTRA_DOMAINS, domains)
            intent.putExtra(EXTRA_APIS, apis)
            intent.putExtra(EXTRA_MAIL, mailServiceBean)
            context.startActivity(intent)
        }

    }

    /**
     * Built directly and lazily rather than through a ViewModelProvider, so each activity instance
     * gets its own view model.
     */
    private val viewModel: NetDiagnosisViewModel by lazy {
        NetDiagnosisViewModel(
            NetDiagnosisRepository(),
        )
    }

    /**
     * Listener callback from the network view asking for the API tests to run.
     */
    override fun onTraceStart() {
        viewModel.handleIntent(DiagnosisIntent.RunApiTestsIntent)
    }

    /**
     * The progress bar is visible only while detail mode is on.
     */
    override fun onDetailChanged(isDebug: Boolean) {
        binding.progress.visibility = if (isDebug) View.VISIBLE else View.GONE
    }

    override fun initData() {
        val uiStateFlow = viewModel.uiState

        // Collection pauses below STARTED and resumes on return. distinctUntilChanged sits
        // downstream, so a replayed equal value does not call start again.
        lifecycleScope.launch {
            uiStateFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .map { it.data }
                .distinctUntilChanged()
                .collect { data ->
                    data?.let {
                        // Inside run, the bare names resolve to the data object's properties,
                        // which is why the activity must be named as this@NetDiagnosisActivity.
                        it.run {
                            // 调用 NetworkView 的 start 方法
                            binding.networkView.setShowDetail(isDebug)
                            // Only the number of APIs is passed, and a null list counts as 0.
                            binding.networkView.start(
                                isAgree,
                                domains,
                                apis?.size ?: 0,
                                mailServiceBean,
                                this@NetDiagnosisActivity // 将 Activity 自身作为监听器传入
                            )
                        }
                    }
                }
        }

        val uiEventFlow = viewModel.uiEventFlow

        // Every event is recorded, equal ones too: the api phase ends once each API has answered.
        lifecycleScope.launch {
            uiEventFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .collect { event ->
                    when (event) {
                        is NetDiagnosisEffect.RequestEvent -> {
                            // The success flag and payload of one request go straight into the
                            // view's results.
                            binding.networkView.recordResult(event.success, event.data)
                        }

                        is NetDiagnosisEffect.NoApisEffect -> {
                            // With no APIs configured, a single failed entry carrying this message
                            // is recorded instead.
                            binding.networkView.recordResult(false, "没有设置接口诊断")
                        }

                        else -> {}
                    }
                }
        }
    }

    /**
     * Left empty because both flows are already collected in initData.
     */
    override fun initObservers() {

    }

    /**
     * Returns the same lazy instance that the callbacks use, so the base class and this activity
     * share one view model.
     */
    override fun createViewModel(): NetDiagnosisViewModel {
        return viewModel
    }

    override fun createViewBinding(): ActivityNetworkBinding {
        return ActivityNetworkBinding.inflate(layoutInflater)
    }

    override fun ActivityNetworkBinding.initViews() {
        // Hands over the launch intent so the view model can read the extras that start wrote.
        viewModel.handleIntent(DiagnosisIntent.InitData(intent))

        with(AppUtils) {
            // setNoDoubleClickListener comes from AppUtils and is brought into scope by with.
            binding.backBtn.setNoDoubleClickListener {
                onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        // The view is released before super.onDestroy runs, while the binding can still be
        // reached.
        binding.networkView.release()
        super.onDestroy()
    }

    /**
     * Listener callback when the run ends, which hides the progress bar whatever detail mode had
     * set.
     */
    override fun onFinished() {
        binding.progress.visibility = View.GONE
    }


}
