/*
 * Holds global diagnostic settings and lets the host app push its configuration into the shared
 * SeaKitConfig singleton. DiagnoseConfigBuilder collects values through chained setters, and
 * nothing reaches SeaKitConfig until applyConfig writes them all. The object also exposes the
 * database DAOs, a device summary map, and notifyAgreement, which signals consent through
 * SeaKitConfig's LiveData.
 */
package com.wellelin.seakit.util

import com.wellelin.seakit.bean.ApiDiagnoseBean
import com.wellelin.seakit.bean.MailServiceBean
import com.wellelin.seakit.constant.SeaKitConfig
import com.wellelin.seakit.dao.DeveloperDatabase
import com.wellelin.seakit.dao.LogcatDao
import com.wellelin.seakit.dao.RequestCaptureDao

/**
 * 诊断配置（使用建造者模式管理配置）
 */
object DiagnoseConfig {


    // 状态声明
    @JvmStatic
    val enabled: Boolean
        get() = SeaKitConfig.instance.initialized

    // 网络配置
    var timeoutMillis: Long = 5000
    var logcatCommand: List<String>? = null

    // 接口诊断
    var logcatMaxLogSize: Int = 10

    // ================== 配置入口 ==================
    fun notifyAgreement() {
        // postValue may be called from any thread and delivers on the main thread; the timestamp
        // makes each signal a distinct pair.
        SeaKitConfig.instance.agreementLiveData.postValue(
            Pair(System.currentTimeMillis(), true)
        )
    }

    /**
     * 构建配置
     */
    class DiagnoseConfigBuilder {
        // 基础配置
        private var debug = false
        /**
         * Holds hosts rather than full URLs; duplicates are kept.
         */
        private var domains = ArrayList<String>()

        // 诊断配置
        private var limit = -1
        private var apiList: ArrayList<ApiDiagnoseBean>? = null
        private var blackList: List<String>? = null

        private var mailService: MailServiceBean? = null

        private var requestCaptureDefault = false


        // 链式配置方法
        fun setDebug(debug: Boolean) = apply { this.debug = debug }
        fun addDomain(domain: String) = apply {
            domains.add(extractHostFromUrl(domain))
        }

        fun addDomains(domains: ArrayList<String>) = apply {
            // The parameter shadows the field, hence this.domains; each entry is reduced to its
            // host as in addDomain.
            domains.forEach { this.domains.add(extractHostFromUrl(it)) }
        }

        fun setApis(apis: ArrayList<ApiDiagnoseBean>) = apply { this.apiList = apis }
        fun setMailService(mailService: MailServiceBean) = apply { this.mailService = mailService }

        fun setLimit(limit: Int) = apply {
            this.limit=limit
        }

        // 构建配置
        fun applyConfig(isAgree: Boolean) {
            SeaKitConfig.instance.apply {
                // Unless setLimit was called, queueCapacity receives -1.
                queueCapacity = this@DiagnoseConfigBuilder.limit
                blackList = this@DiagnoseConfigBuilder.blackList
                defaultDebug = this@DiagnoseConfigBuilder.requestCaptureDefault
                debug = this@DiagnoseConfigBuilder.debug
                // applyAgreement runs after queueCapacity, blackList, defaultDebug and debug are
                // written but before domains, apis and mailService, so anything it reads from
                // those three still sees their earlier values.
                applyAgreement(isAgree)
                domains = this@DiagnoseConfigBuilder.domains
                apis = this@DiagnoseConfigBuilder.apiList
                mailService = this@DiagnoseConfigBuilder.mailService
            }
        }
        fun setBlackList(blackList: List<String>?) = apply {
            this.blackList = blackList
        }
        // 请求捕获默认配置
        fun setRequestCaptureDefault(enabled: Boolean) = apply {
            this.requestCaptureDefault = enabled
        }

        private fun extractHostFromUrl(url: String): String {
            return try {
                val urlObj = java.net.URL(url)
                urlObj.host // 自动剥离协议、端口等
            } catch (e: Exception) {
                // 无效URL时原样返回
                url
            }
        }

    }

    /**
     * Each access asks DeveloperDatabase for the database again instead of keeping a DAO.
     */
    val logcatDao: LogcatDao
        get() = DeveloperDatabase.getDatabase().logcatDao()

    /**
     * 获取数据库
     */
    val requestCaptureDao: RequestCaptureDao
        get() = DeveloperDatabase.getDatabase().requestCaptureDao()


    /**
     * Rebuilt on every read; LinkedHashMap keeps insertion order for display. "设备型号2" is added
     * only when getDeviceModel() differs from getModel().
     */
    val deviceInfo: Map<String, String>
        get() = DeviceInfo.run {
            LinkedHashMap<String, String>().apply {
                var model = getDeviceModel()
                put("设备厂商", getBrand())
                put("设备型号", this@run.getModel())
                if (model != this@run.getModel()) {
                    put("设备型号2", model)
                }
                var diplayId = this@run.getDisplayId()
                put("display", diplayId)
                put(
                    "incremental",
                    this@run.getIncrementalVersion()
                )
                put("OS版本", this@run.getReleaseVersion())
                put("WebView内核", this@run.getWebViewInfo())
                put("ApplicationID", AppUtils.getPackageName())
                put("VersionCode", AppUtils.getVersionCode().toString())
                put("VersionName", AppUtils.getVersionName())
            }
        }
}
