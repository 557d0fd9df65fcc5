/*
 * Holds a download's id, its source URL and the target file name.
 */
package com.wellelin.common.utils

data class DownloadTaskBean(
    val downloadId:Long,
    val downloadUrl:String,
    val fileName:String
)
