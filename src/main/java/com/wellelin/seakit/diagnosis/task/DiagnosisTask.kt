/*
 * Base for diagnosis tasks. Subclasses supply the work through createRunnable(), and start() runs
 * it. The listener is held only through a weak reference, so callbacks stop once it is collected
 * or release() drops it.
 */
package com.wellelin.seakit.diagnosis.task

import java.lang.ref.WeakReference

/**
 * @des 网络诊断任务, 为监听器持有弱引用
 */
abstract class DiagnosisTask(
        protected var domains: List<String>?,
        listener: DiagnosisListener?
) {
    /**
     * Held weakly so the task does not keep the listener alive. Readers must check both this
     * reference and its referent for null.
     */
    protected var listenerRef: WeakReference<DiagnosisListener?>? = WeakReference(listener)

    abstract fun createRunnable(): Runnable

    open fun release() {
        if (listenerRef != null && listenerRef!!.get() != null) {
            listenerRef!!.clear()
            listenerRef = null
        }
    }

    /**
     * A NetDiagnosisTask runs on the caller's thread. Any other subclass gets a new thread on
     * every start() call.
     */
    fun start() {
        // 网络诊断任务在当前线程执行，其余任务新开线程
        if (this is NetDiagnosisTask) {
            val task = createRunnable()
            task.run()
        } else {
            val thread = Thread(createRunnable())
            thread.start()
        }
    }

    /**
     * NetDiagnosisTask maps each LDNetDiagnoListener callback onto one of these methods.
     */
    interface DiagnosisListener {
        fun onLog(log: String)
        fun onTime(time: Long)
        fun onDomainParsed(isDomainParseOk: Boolean)
        fun onResult(result: String)
        fun onNetConnected(isNetConnected: Boolean)
        fun onSocketConnected(isSocketConnected: Boolean)
    }
}
