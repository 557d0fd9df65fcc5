/*
 * Drives the network diagnosis screen: InitData copies the launch extras into the state, and
 * RunApiTestsIntent fires one request per configured API. Results never go into the state; each
 * test's outcome is sent as a separate RequestEvent. InitData must therefore be handled before a
 * test run, or the run reports no APIs.
 */
package com.wellelin.seakit.diagnosis.activity

import android.content.Intent
import androidx.lifecycle.viewModelScope
import com.wellelin.seakit.bean.ApiDiagnoseBean
import com.wellelin.seakit.bean.MailServiceBean
import com.wellelin.seakit.mvvm.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class NetDiagnosisViewModel(private val mRepository: NetDiagnosisRepository) :
    BaseViewModel<ViewState, NetDiagnosisEffect, DiagnosisIntent>() {
    override fun createInitialState() = ViewState(null)

    /**
     * 处理所有UI意图的统一入口
     */
    override fun handleIntent(intent: DiagnosisIntent) {
        when (intent) {

            // 初始化页面数据
            is DiagnosisIntent.InitData -> handleInitData(intent.intent)
            is DiagnosisIntent.RunApiTestsIntent -> {
                apiTest()
            }
        }
    }

    private fun apiTest() {
        // A null state, a null list or an empty list all fall to NoApisEffect. With three APIs,
        // three coroutines start and send three events in whatever order the requests finish.
        if ((uiState.value.data?.apis?.size ?: 0) > 0) {
            uiState.value.data?.apis?.apply {
                forEach { bean ->
                    viewModelScope.launch(Dispatchers.IO) {
                        mRepository.netDiagnosisTest(bean)
                            .catch {
                                // catch turns any upstream failure, such as a network exception,
                                // into a failed event instead of cancelling the coroutine with an
                                // error.
                                sendUiEvent(
                                    NetDiagnosisEffect.RequestEvent(
                                        false, it.message ?: "错误信息为空"
                                    )
                                )
                            }  // 捕获上游的异常
                            .collect { result ->  // 收集成功结果
                                sendUiEvent(NetDiagnosisEffect.RequestEvent(true, result))
                            }
                    }
                }
            }
        } else {
            sendUiEvent(NetDiagnosisEffect.NoApisEffect)
        }
    }

    /* 从 Intent 读取诊断参数 */
    private fun handleInitData(intent: Intent) {
        val isDebug = intent.getBooleanExtra("EXTRA_IS_DEBUG", false)
        val isAgree = intent.getBooleanExtra("EXTRA_IS_AGREE", false)
        // These non-null casts require both list extras to be present; a missing one throws here.
        val domains = intent.getStringArrayListExtra("EXTRA_DOMAINS") as ArrayList<String>
        val apis = intent.getParcelableArrayListExtra<ApiDiagnoseBean>("EXTRA_APIS") as ArrayList<ApiDiagnoseBean>
        val mail = intent.getParcelableExtra<MailServiceBean>("EXTRA_MAIL")

        // 更新 UI 状态
        val state = DiagnosisParams(isDebug, isAgree, domains, apis, mail)
        // The whole params object is replaced, so a second InitData discards the earlier lists.
        sendUiState { copy(data = state) }
    }

}
