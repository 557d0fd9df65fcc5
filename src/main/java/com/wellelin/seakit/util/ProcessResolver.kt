/*
 * Classifies a pid as this app's main process, one of its sub-processes, another app, or unknown,
 * and caches each answer per pid string. It first looks for the pid in ActivityManager's running
 * process list and, if the pid is not there, falls back to the process's /proc cmdline.
 */
package com.wellelin.seakit.util

import android.app.ActivityManager
import android.content.Context
import java.io.File

object ProcessResolver {

    private val processCache = mutableMapOf<String, ProcessType>()

    enum class ProcessType {
        APP_MAIN,   // 主进程
        APP_SUB,    // 子进程
        OTHER,      // 非本应用
        UNKNOWN     // 无法确定
    }

    fun getProcessType(context: Context, pid: String?): ProcessType {
        return when {
            // Null or empty pids return UNKNOWN without touching the cache.
            pid.isNullOrEmpty() -> ProcessType.UNKNOWN
            else -> processCache.getOrPut(pid) {
                resolveProcessType(context, pid)
            }
        }
    }

    fun clearCache() = processCache.clear()

    fun resolveProcessType(context: Context, pid: String): ProcessType {
        val myPkg = context.packageName
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        // 1. 检查运行中的进程列表
        am.runningAppProcesses?.forEach {
            if (it.pid.toString() == pid) {
                return when {
                    it.processName == myPkg -> ProcessType.APP_MAIN
                    // The exact package name is the main process. A name containing it, e.g.
                    // "com.app:remote" for "com.app", is a sub-process when it starts with the name and ":".
                    it.processName.startsWith("$myPkg:") -> ProcessType.APP_SUB
                    else -> ProcessType.OTHER
                }
            }
        }
        // 2. 读取cmdline检查
        return try {
            File("/proc/$pid/cmdline").readText().substringBefore('\u0000').let { cmd ->
                when {
                    cmd == myPkg -> ProcessType.APP_MAIN
                    cmd.startsWith("$myPkg:") -> ProcessType.APP_SUB
                    else -> ProcessType.OTHER
                }
            }
        } catch (e: Exception) {
            ProcessType.UNKNOWN
        }
    }
}
