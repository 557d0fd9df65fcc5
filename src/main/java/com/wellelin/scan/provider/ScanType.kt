/*
 * Integer codes for the scan thread mode, meant for annotating parameters.
 */
package com.wellelin.scan.provider

/**
 * 扫描线程模式
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class ScanType {
    companion object {
        const val SCAN_TYPE_DEFAULT = 0
        const val SCAN_TYPE_ALTERNATE = 1
    }
}
