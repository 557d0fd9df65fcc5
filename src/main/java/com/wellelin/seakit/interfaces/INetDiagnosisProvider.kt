package com.wellelin.seakit.interfaces

import android.content.Context
import com.wellelin.seakit.bean.ApiDiagnoseBean
import com.wellelin.seakit.bean.MailServiceBean

/**
 * @description 网络诊断模块接口
 */
interface INetDiagnosisProvider {
    /**
     * 启动网络诊断页面
     */
    fun startActivity(
        context: Context,
        isDebug: Boolean,
        isAgree: Boolean,
        domains: ArrayList<String>?,
        apis: ArrayList<ApiDiagnoseBean>?,
        mailServiceBean: MailServiceBean?
    )
}
