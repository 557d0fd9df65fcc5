/*
 * Mutable holder for one trace step's success flag, message and result.
 */
package com.wellelin.seakit.diagnosis.view

data class TraceModel(
    var isSuccess: Boolean = false,
    var message: String? = null,
    var result: String? = null,
)
