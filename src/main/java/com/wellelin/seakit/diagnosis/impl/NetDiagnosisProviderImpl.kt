/*
 * Registered as the INetDiagnosisProvider implementation, it opens network diagnosis by passing
 * every argument unchanged to NetDiagnosisActivity.start, including the nullable domain, api and
 * mail settings.
 */
package com.wellelin.seakit.diagnosis.impl

import android.content.Context
import com.wellelin.seakit.bean.ApiDiagnoseBean
import com.wellelin.seakit.bean.MailServiceBean
import com.wellelin.seakit.diagnosis.activity.NetDiagnosisActivity
import com.wellelin.seakit.interfaces.INetDiagnosisProvider
import service.ServiceProvider

/**
 * 网络诊断实现类: opens the network diagnosis screen.
 */
@ServiceProvider(INetDiagnosisProvider::class)
internal class NetDiagnosisProviderImpl : INetDiagnosisProvider {
    override fun startActivity(
        context: Context,
        isDebug: Boolean,
        isAgree: Boolean,
        domains: ArrayList<String>?,
        apis: ArrayList<ApiDiagnoseBean>?,
        mailServiceBean: MailServiceBean?
    ) {
        NetDiagnosisActivity.start(context, isDebug, isAgree, domains, apis, mailServiceBean)
    }
}
