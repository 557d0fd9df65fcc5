/*
 * Combines two WindowManager window flags into one bit mask so both can be set together.
 */
package com.wellelin.common.constant

import android.view.WindowManager

object FlagConstant {
    const val FLAG_MASK =
        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
}
