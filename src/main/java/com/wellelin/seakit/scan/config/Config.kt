package com.wellelin.seakit.scan.config

import scanner.ImageEngineList
import scanner.ScanResultListener
import java.io.Serializable

/**
 * 二维码扫描配置
 */
data class Config(
    val multiEnabled: Boolean = true,
    @param:ScanType
    val scanType: Int = ScanType.SINGLE,
    val onlyFromCamera: Boolean = false,
    val mImageEngines: ImageEngineList? = null,
    val scanResultListener: ScanResultListener? = null
) : Serializable
