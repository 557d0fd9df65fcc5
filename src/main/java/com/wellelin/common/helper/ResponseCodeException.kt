/*
 * IOException tied to a ResponseCode case, with an optional message.
 */
package com.wellelin.common.helper

import android.text.TextUtils
import java.io.IOException

class ResponseCodeException(val case: ResponseCode, msg: String = "") :
    IOException(if (TextUtils.isEmpty(msg)) "" else msg), Tagged
