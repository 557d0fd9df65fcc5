/*
 * Holds string constants that name the developer tool entries. Each value is the lower snake-case
 * form of its constant's name. These are compile-time constants with no behaviour of their own.
 */
package com.wellelin.seakit.activity.developer

object DeveloperKeys {
    //APP信息
    const val APP_INFO = "app_info"

    //APP环境
    const val APP_ENV = "app_env"

    //APP网络请求
    const val APP_REQUEST = "app_request"

    //DNS选择
    const val DNS = "dns"

    //网络诊断
    const val NET_DIAGNOSIS = "net_diagnosis"

    //扫码
    const val SCAN = "scan"

    //APP日志
    const val APP_LOG = "app_log"

    //H5查看器
    const val H5_VIEWER = "h5_viewer"

    //平台
    const val MINI_PROGRAM_REQUEST = "mini_program_request"

    //平台日志
    const val MINI_PROGRAM_LOG = "mini_program_log"

    //模拟弱网
    const val MOCK_WEAK_NET = "mock_weak_net"

    //模拟定位
    const val MOCK_LOCATION = "mock_location"
}
