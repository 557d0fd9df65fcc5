package com.wellelin.seakit.diagnosis.task

import android.content.Context
import com.wellelin.seakit.util.AppUtils
import com.netease.LDNetDiagnoService.b_2
import com.netease.LDNetDiagnoService.c_2
import java.lang.ref.WeakReference

/**
 *  @des 网络诊断任务
 */
class NetDiagnosisTask(context: Context
                       , var isAgreed: Boolean
                       , domains: List<String>?
                       , listenerRef: DiagnosisTask.DiagnosisListener?)
    : DiagnosisTask(domains, listenerRef), b_2 {

    /**
     * The lambda captures the constructor arguments domains and listenerRef, not the weak
     * listenerRef property.
     */
    private var runnable: Runnable = Runnable {
        runDiagnosis(this@NetDiagnosisTask, domains, listenerRef)
    }
    var contextRef: WeakReference<Context>? = null
    var diagnoser: c_2? = null

    private fun runDiagnosis(task: NetDiagnosisTask, domains: List<String>?, listener: DiagnosisListener?) {
        try {
            // The context may already be collected, so null can be passed here. The diagnoser
            // receives this task as its b_2 callback.
            task.diagnoser = c_2(
                    task.contextRef?.get()
                    , task.isAgreed
                    , "" + AppUtils.getVersionCode()
                    , "" + AppUtils.getPackageName()
                    , "" + AppUtils.getVersionName()
                    , ""
                    , ""
                    , domains
                    , ""
                    , ""
                    , ""
                    , ""
                    , task
            )

            diagnoser!!.F(true)
            diagnoser!!.j(arrayOf())
        } catch (e: Exception) {
            // Logs the exception only if a listener was given and the weak reference still yields
            // it. Otherwise the exception is dropped.
            if (listener != null && listenerRef?.get() != null) {
                listenerRef?.get()!!.onLog("$e\n")
            }
        }
    }

    override fun createRunnable(): Runnable {
        return runnable
    }

    /**
     * Replaces what createRunnable() returns, and so what start() runs.
     */
    fun setRunnable(runnable: Runnable) {
        this.runnable = runnable
    }

    override fun release() {
        super.release()
        if (contextRef != null && contextRef!!.get() != null) {
            contextRef!!.clear()
            contextRef = null
        }
        // Calls h(true), then v(), then drops the instance, so a second release() skips this
        // block.
        if (diagnoser != null) {
            diagnoser!!.h(true)
            diagnoser!!.v()
            diagnoser = null
        }
    }

    init {
        // Runs after the property initializers, so it overwrites the null assigned at declaration.
        contextRef = WeakReference(context)
    }

    /**
     * a–f each forward to the matching listener method. They do nothing after release() or once
     * the listener is collected.
     */
    override fun a(log: String) {
        if (listenerRef != null && listenerRef!!.get() != null) {
            listenerRef!!.get()!!.onLog(log)
        }
    }

    override fun b(time: Long) {
        if (listenerRef != null && listenerRef!!.get() != null) {
            listenerRef!!.get()!!.onTime(time)
        }
    }

    override fun c(isDomainParseOk: Boolean) {
        if (listenerRef != null && listenerRef!!.get() != null) {
            listenerRef!!.get()!!.onDomainParsed(isDomainParseOk)
        }
    }

    override fun d(log: String) {
        if (listenerRef != null && listenerRef!!.get() != null) {
            listenerRef!!.get()!!.onResult(log)
        }
    }

    override fun e(isNetConnected: Boolean) {
        if (listenerRef != null && listenerRef!!.get() != null) {
            listenerRef!!.get()!!.onNetConnected(isNetConnected)
        }
    }


    override fun f(isSocketConnected: Boolean) {
        if (listenerRef != null && listenerRef!!.get() != null) {
            listenerRef!!.get()!!.onSocketConnected(isSocketConnected)
        }
    }
}
