/*
 * Queries ActivityManager and PackageManager about the app's processes. The main-process check
 * combines two lookups: the process name declared in the app's ApplicationInfo, and the
 * running-process entry whose pid equals the caller's own. It holds only when those two names
 * agree.
 */
package com.wellelin.base.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Process

/**
 * 进程相关工具：
 * 1.通过 ApplicationInfo 获取应用的进程名称
 * 2.获取正在运行的进程列表
 * 3.判断应用是否处于前台
 * 4.通过 pid 在运行进程列表中查找并判断是否为主进程
 */
object ProcessUtils {
    fun getProcessName(context: Context): String {
        val applicationInfo =
            context.packageManager.getApplicationInfo(context.getPackageName(), 0)
        //获取当前进程名称
        return applicationInfo.processName
    }

    fun getRunningAppProcesses(context: Context): List<ActivityManager.RunningAppProcessInfo> {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return activityManager.runningAppProcesses
    }

    /**
     * Only a process named exactly after the package counts, so foreground work in secondary
     * processes yields false, as does a null process list.
     */
    fun isAppInForeground(context: Context): Boolean {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val packageName = context.packageName
        val appProcesses = activityManager.runningAppProcesses ?: return false
        for (process in appProcesses) {
            if (process.processName == packageName && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true
            }
        }
        return false
    }

    fun isMainProcess(context: Context): Boolean {
        val pid = Process.myPid()
        val processName = getProcessName(context)
        return isCurrentProcess(context, pid, processName)
    }

    /**
     * The first entry with a matching pid decides the result, and a pid that is not listed gives
     * false.
     */
    fun isCurrentProcess(context: Context, pid: Int, processName: String): Boolean {
        val appProcesses = getRunningAppProcesses(context)
        for (process in appProcesses) {
            if (process.pid == pid) {
                return process.processName == processName
            }
        }
        return false
    }
}
