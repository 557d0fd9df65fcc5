/*
 * Immutable shortcut record: id, name and url are required; resId defaults to 0, and bitmap, uri
 * and uriString default to null.
 */
package com.wellelin.common.bean

import android.graphics.Bitmap
import android.net.Uri
import androidx.annotation.DrawableRes

data class ShortcutBean(val id: String, val name: String, @DrawableRes val resId: Int = 0, val bitmap: Bitmap? = null, val uri: Uri? = null, val uriString:String? = null, val url: String)
