/*
 * Annotation that marks an Int parameter as a scan mode, SINGLE (0) or MULTI (1).
 */
package com.wellelin.seakit.scan.config

/**
 * 二维码扫描类型
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class ScanType {
    companion object {
        const val SINGLE = 0
        const val MULTI = 1
    }
}
