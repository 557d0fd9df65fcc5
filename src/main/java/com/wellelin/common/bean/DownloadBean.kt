package com.wellelin.common.bean

/**
 * 下载Bean
 */
data class DownloadBean(val downloadId: Long, val isCompleted: Boolean = false, val filePath:String? = null)
