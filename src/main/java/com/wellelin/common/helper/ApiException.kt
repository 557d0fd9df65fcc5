/*
 * IOException that carries a numeric server code alongside its message text.
 */
package com.wellelin.common.helper

import java.io.IOException

class ApiException(
    val code: Int,
    val msg: String
) : IOException(msg), Tagged
