/*
 * Holds the launch options of a network diagnosis: debug and consent flags, plus an optional
 * domain list, API list and mail settings, all mutable.
 */
package com.wellelin.seakit.diagnosis.activity

import com.wellelin.seakit.bean.ApiDiagnoseBean
import com.wellelin.seakit.bean.MailServiceBean

data class DiagnosisParams(
    /**
     *  是否调试
     */
    var isDebug: Boolean,
    /**
     *  是否同意
     */
    var isAgree: Boolean,
    /**
     *  域名
     */
    var domains: ArrayList<String>?,
    /**
     *  接口
     */
    var apis: ArrayList<ApiDiagnoseBean>?,
    /**
     *  邮件
     */
    var mailServiceBean: MailServiceBean?
)
