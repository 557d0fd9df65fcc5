/*
 * Resolves picker settings from IPickerInterface services and asks all of them on each call; the
 * lazily created companion singleton is the only instance.
 */
package app.common.proxy

import android.app.Activity
import com.wellelin.base.utils.ServiceLoaderUtil
import com.wellelin.common.provider.IPickerInterface
import com.luck.picture.lib.style.PictureSelectorStyle

internal class CommonPickerProxy private constructor() {
    companion object {
        val instance: CommonPickerProxy by lazy { CommonPickerProxy() }
    }

    /**
     * Returns the style from the last service that gives a non-null one, or null if none do.
     */
    fun findPickerStyle(activity: Activity): PictureSelectorStyle? {
        var ret: PictureSelectorStyle? = null
        pickers.forEach {
            it.getPictureSelectorStyle(activity).also { style ->
                if (style != null) {
                    ret = style
                }
            }
        }
        return ret
    }

    /**
     * Unlike findPickerStyle, each service's value overwrites ret, so the last service's class is
     * returned even when it is null.
     */
    fun findPickerClass(): Class<*>? {
        var ret: Class<*>? = null
        pickers.forEach {
            ret = it.getPickerClass().also { pickerClass ->
                ret = pickerClass
            }
        }
        return ret
    }

    private val pickers: List<IPickerInterface>
        get() {
            return ServiceLoaderUtil.getServices(IPickerInterface::class.java, true)
        }
}
