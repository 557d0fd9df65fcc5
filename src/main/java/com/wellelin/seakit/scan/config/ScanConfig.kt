package com.wellelin.seakit.scan.config

import imageloader.ImageLoader
import scanner.ScanResultListener

/** The scan screen's view of the Config that ScanManager.startScan was given. */
class ScanConfig(val config: Config = Config()) {
    fun isMultiEnabled(): Boolean = config.multiEnabled
    fun getScanTypeValue(): Int = config.scanType
    fun isOnlySupportCamera(): Boolean = config.onlyFromCamera
    fun getResultListener(): ScanResultListener? = config.scanResultListener
    val imageLoader: ImageLoader? get() = config.mImageEngines?.imageLoader
}
