/*
 * Configures the diagnostics module once the user's agreement choice is known. initByAgree gathers
 * a domain filter list, a probe API, an optional decrypted mail service config and a header
 * blacklist, applies them to DiagnoseConfig, and then starts database cleanup. Cleanup runs once
 * right away. It also runs every 30 minutes, after a first 30-minute wait, whenever device storage
 * is at least 75% used. Both paths go through deleteJob, whose mutex lets only one cleanup run at
 * a time. In the main process, initMainProcess opens the developer floating window and initTasks
 * returns a callback that sets up crash handling.
 */
package com.wellelin.common.seakit

import android.app.Application
import android.content.Context
import android.util.Log
import app.crypt.RSACrypt
import com.google.gson.Gson
import com.wellelin.base.BaseApplication
import com.wellelin.base.utils.AppCoroutineScope
import com.wellelin.base.utils.CacheUtil
import com.wellelin.base.utils.ProcessUtils
import com.wellelin.common.constant.CommonConstant
import com.wellelin.common.constant.validUrlMap
import com.wellelin.seakit.bean.ApiDiagnoseBean
import com.wellelin.seakit.bean.MailServiceBean
import com.wellelin.seakit.util.DeveloperHelper
import com.wellelin.seakit.util.DiagnoseConfig
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import callback.Callback
import register.AutoRegister
import module.ModuleInitializer
import java.util.Calendar

/**
 * The three lifecycle hooks below are empty, so all setup happens in initByAgree, initMainProcess
 * and initTasks.
 */
@AutoRegister(ModuleInitializer::class)
class SeaKitApplication : ModuleInitializer {
    override fun create(application: Application) {}
    override fun attachBaseContext(context: Context) {}
    override fun attach(application: Application) {}
    override fun initByAgree(agree: Boolean) {
        Log.i("SeaKit","SeaKit 执行初始化")
        val urlFilterList = mutableListOf<String>()
        // Only the map's values are kept and its keys are dropped, so two keys with the same URL
        // add that URL twice.
        validUrlMap.entries.forEach {
            urlFilterList.add(it.value)
        }
        val apis = arrayListOf(
            ApiDiagnoseBean("https://api.m.taobao.com/rest/api3.do?api=mtop.common.getTimestamp")
        )
        // Any exception from decryption or JSON parsing is caught and gives null, and then the
        // mail service is simply not set on the builder.
        val mailServiceBean: MailServiceBean? = try{
            var config = ""
            if(!CommonConstant.instance.config.isNullOrEmpty())
                config = RSACrypt.decryptByPrivateKey(CommonConstant.instance.config,CommonConstant.instance.privateKey)
            Gson().fromJson(config,MailServiceBean::class.java)
        }catch (e:Exception){
            e.printStackTrace()
            null
        }
        val blackList = listOf("Upload","authorization","access_token","phone")

        /**
         * 替换 logcat 命令，并使用 -v 参数指定日志输出格式为 threadtime
         */
        DiagnoseConfig.logcatCommand = listOf("logcat", "-v", "threadtime")
        DiagnoseConfig.logcatMaxLogSize = 50
        // 10 * 1000L is 10,000 ms, a 10-second timeout.
        DiagnoseConfig.timeoutMillis = 10 * 1000L
        val builder = DiagnoseConfig.DiagnoseConfigBuilder().addDomains(ArrayList(urlFilterList))
            .setApis(apis)
        if (mailServiceBean!=null)
            builder.setMailService(mailServiceBean)
        builder.setRequestCaptureDefault(true)
            .setBlackList(blackList)
            .setLimit(300)
            .applyConfig(agree )
        deleteOutDateCache()
    }

    override fun initMainProcess() { if (ProcessUtils.isMainProcess(BaseApplication.application)) { initDeveloperFloatingView() } }
    /**
     * Shared by the immediate cleanup and the periodic one, so a second deleteJob call suspends
     * until the first finishes.
     */
    private val mutex = Mutex()
    private var cleanupJob: kotlinx.coroutines.Job? = null
    private suspend fun deleteJob() {
        mutex.withLock {
            runCatching {
                withContext(Dispatchers.IO){
                    // Long arithmetic is needed because 4*1024*1024*1024 as Int would overflow.
                    // The budget is 4,294,967,296 bytes, raised to 12 GiB when the second value of
                    // getStorageStats is at least 15 GiB.
                    var maxData = 4L*1024*1024*1024 //默认存储最大4G
                    if (CacheUtil.getStorageStats().second >= 15L*1024*1024*1024)
                        maxData = 12L*1024*1024*1024
                    var day = 14 //默认保留最近14天
                    
                    // 只清理数据库，不清理其他存储文件
                    var databasesSize = CacheUtil.collectStorageSizes(BaseApplication.context)["databases"] ?: 0L
                    // Each pass moves the cutoff forward from midnight 14 days ago, then 13, and
                    // so on down to midnight today. That is at most 15 passes, and the loop stops
                    // as soon as the databases size falls below the budget or day reaches -1.
                    while (databasesSize>=maxData && day >= 0) {
                        val calendar = Calendar.getInstance()
                        // 取 day 天前当天的零点
                        calendar.add(Calendar.DAY_OF_YEAR, -day)
                        calendar.set(Calendar.MILLISECOND, 0)
                        calendar.set(Calendar.SECOND, 0)
                        calendar.set(Calendar.MINUTE, 0)
                        calendar.set(Calendar.HOUR_OF_DAY, 0)
                        val dateTime = calendar.timeInMillis
                        // Both capture tables are pruned with the same midnight cutoff.
                        DatabaseCleaner.cleanTable("request_capture",dateTime)
                        DatabaseCleaner.cleanTable("logcat_capture",dateTime)
                        // Waits 2 seconds before the database size is measured again.
                        kotlinx.coroutines.delay(2000)
                        day--
                        // 重新计算数据库大小
                        databasesSize = CacheUtil.collectStorageSizes(BaseApplication.context)["databases"] ?: 0L
                    }
                    CacheUtil.collectStorageSizes(BaseApplication.context)["databases"]
                }
            }.onFailure {
                Log.e("删除数据", "错误：$it")
                CrashReport.postCatchedException(it)
            }
        }
    }

    private fun deleteOutDateCache(){
        AppCoroutineScope.launch {
            deleteJob()
        }
        // 取消之前的清理任务
        cleanupJob?.cancel()
        // 启动新的清理任务
        cleanupJob = AppCoroutineScope.launch {
            kotlinx.coroutines.delay((30*60*1000).toLong()) // 30分钟后开始检查
            while(isActive) {
                val (used, total) = CacheUtil.getStorageStats()
                // For example, 48 GB used of 64 GB gives 75.0%, which triggers a cleanup, while
                // 74.9% does not.
                if ((used.toDouble() / total * 100).toFloat() >= 75f) {
                    deleteJob()
                }
                kotlinx.coroutines.delay(30*60*1000) // 每30分钟检查一次
            }
        }
    }
    /**
     * 设置异常捕获
     */
    class CrashLogCallback : CrashReport.CrashHandleCallback() {
        override fun onCrashHandleStart(crashType: Int, errorType: String?, errorMessage: String?, errorStack: String?): MutableMap<String, String> {
            Log.e("CrashHandler", "发生异常1：${errorMessage?:"message为空"}")
            // 自定义处理错误日志
            DiagnoseConfig.notifyAgreement()
            return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack)
        }

        override fun onCrashHandleStart2GetExtraDatas(crashType: Int, errorType: String?, errorMessage: String?, errorStack: String?): ByteArray {
            Log.e("BuglyCallback", "Crash: $errorMessage")
            Log.e("CrashHandler", "发生异常2：${errorMessage?:"message为空"}")
            DiagnoseConfig.notifyAgreement()
            return super.onCrashHandleStart2GetExtraDatas(crashType, errorType, errorMessage, errorStack)
        }
    }

    /**
     * 初始化异常捕获类
     */
    private fun initCrashHandler(): String {
        val strategy = CrashReport.UserStrategy(BaseApplication.context)
        strategy.crashHandleCallback = CrashLogCallback()
        return "Debug CrashHandler -->> init complete"
    }

    /**
     * 初始化进程监控
     */
    private fun initProcessMonitor(): String { return "Debug ProcessMonitor -->> init complete" }


    /**
     * 初始化开发者调试小浮窗
     */
    private fun initDeveloperFloatingView(): String {
        DeveloperHelper.initFloatingWindow(BaseApplication.context)
        return "DeveloperFloatingView -->> init complete"
    }


    /**
     * Only the main process gets the crash-handler task; every other process gets an empty list.
     */
    override fun initTasks(): List<Callback<String>> {
        val initCallbackList = arrayListOf<Callback<String>>()

        //1. 当前进程是否主进程
        val isMainProcess = ProcessUtils.isMainProcess(BaseApplication.application)
        if (isMainProcess) {
            initCallbackList.add(Callback<String> { this.initCrashHandler() })

        }
        return initCallbackList
    }
}
