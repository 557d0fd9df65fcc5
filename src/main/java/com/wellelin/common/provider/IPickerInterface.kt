/*
 * Contract supplying an optional PictureSelector style for an Activity and an optional picker
 * class.
 */
package com.wellelin.common.provider

import android.app.Activity
import com.luck.picture.lib.style.PictureSelectorStyle

interface IPickerInterface {

    fun getPictureSelectorStyle(activity: Activity): PictureSelectorStyle?

    fun getPickerClass() :Class<*>?
}
