/*
 * Runs the LDNetDiagnoService network diagnosis for the given domains and relays its callbacks to
 * the weakly held DiagnosisListener. start() runs the stored runnable on the calling thread. That
 * runnable builds the service from app version and package info, with this task as the service's
 * listener, and then executes it. release() drops the listener and the weak context, then cancels
 * and stops the service.
 */
package com.wellelin.seakit.diagnosis.task

import android.content.Context
import com.wellelin.seakit.util.AppUtils
import com.netease.LDNetDiagnoService.LDNetDiagnoListener
import com.netease.LDNetDiagnoService.LDNetDiagnoService
import java.lang.ref.WeakReference

/**
 *  @des 网络诊断任务
 */
class NetDiagnosisTask(context: Context
                       , var isAgreed: Boolean
                       , domains: List<String>?
                       , listener: DiagnosisTask.DiagnosisListener?)
    : DiagnosisTask(domains, listener), LDNetDiagnoListener {

    /**
     * The lambda captures the constructor argument domains and reads the weak listenerRef
     * property when it runs.
     */
    private var runnable: Runnable = Runnable {
        runDiagnosis(this@NetDiagnosisTask, domains, this@NetDiagnosisTask.listenerRef?.get())
    }
    var contextRef: WeakReference<Context>? = null
    var diagnoser: LDNetDiagnoService? = null

    /**
     * Any exception from building or executing the service goes to onLog with a trailing newline
     * instead of propagating to the start() caller.
     */
    private fun runDiagnosis(task: NetDiagnosisTask, domains: List<String>?, listener: DiagnosisListener?) {
        try {
            // The context may already be collected, so null can be passed here. The diagnoser
            // receives this task as its listener.
            task.diagnoser = LDNetDiagnoService(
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

            diagnoser!!.setIfUseJNICTrace(true)
            diagnoser!!.execute()
        } catch (e: Exception) {
            // Both the listener captured when the runnable started and the current reference must
            // be non-null. If release() ran in between, the error is not logged.
            if (listener != null && listenerRef?.get() != null) {
                listenerRef?.get()!!.onLog("$e\n")
            }
        }
    }

    /**
     * Returns the same instance on every call, so calling start() again reruns it. setRunnable()
     * replaces what later start() calls will run.
     */
    override fun createRunnable(): Runnable {
        return runnable
    }

    fun setRunnable(runnable: Runnable) {
        this.runnable = runnable
    }

    override fun release() {
        super.release()
        // The context is cleared and dropped only while it is still reachable. If it was already
        // collected, the empty reference object is kept.
        if (contextRef != null && contextRef!!.get() != null) {
            contextRef!!.clear()
            contextRef = null
        }
        // Calls cancel(true), then stopNetDialogsis(), then drops the instance, so a second release() skips this
        // block.
        if (diagnoser != null) {
            diagnoser!!.cancel(true)
            diagnoser!!.stopNetDialogsis()
            diagnoser = null
        }
    }

    /**
     * Runs after the property initializers above in declaration order. This replaces the null from
     * contextRef's initializer before any runnable can read it.
     */
    init {
        contextRef = WeakReference(context)
    }

    /**
     * Each callback forwards to the matching listener method. They do nothing after release() or once
     * the listener is collected.
     */
    override fun OnNetDiagnoFinished(log: String) {
        // The final log reaches the listener through onLog, the same method that runDiagnosis uses
        // for exceptions.
        if (listenerRef != null && listenerRef!!.get() != null) {
            listenerRef!!.get()!!.onLog(log)
        }
    }

    override fun OnNetDiagnoTime(time: Long) {
        if (listenerRef != null && listenerRef!!.get() != null) {
            listenerRef!!.get()!!.onTime(time)
        }
    }

    override fun OnDomainParsed(isDomainParseOk: Boolean) {
        if (listenerRef != null && listenerRef!!.get() != null) {
            listenerRef!!.get()!!.onDomainParsed(isDomainParseOk)
        }
    }

    /**
     * Progress updates are sent to onResult, while the finished log is sent to onLog.
     */
    override fun OnNetDiagnoUpdated(log: String) {
        if (listenerRef != null && listenerRef!!.get() != null) {
            listenerRef!!.get()!!.onResult(log)
        }
    }

    override fun OnNetConnected(isNetConnected: Boolean) {
        if (listenerRef != null && listenerRef!!.get() != null) {
            listenerRef!!.get()!!.onNetConnected(isNetConnected)
        }
    }


    /**
     * The socket connection state is passed to the listener unchanged.
     */
    override fun OnSocketConnected(isSocketConnected: Boolean) {
        if (listenerRef != null && listenerRef!!.get() != null) {
            listenerRef!!.get()!!.onSocketConnected(isSocketConnected)
        }
    }
}
