package com.wellelin.seakit.interfaces

import android.content.Context

/**
 * @description 运行环境模块接口
 */
interface IEnvProvider {
    // 打开运行环境页面
    fun openActivity(context: Context)
    // 获取通用信息
    fun getCommonInfo(): Map<String, String>?
}
