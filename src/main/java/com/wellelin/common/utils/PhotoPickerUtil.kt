/*
 * Sends photo picking, image saving and image preview to the router that resolveRouter returns for
 * UserSession.photoServicePath. Each call acts only when that router is a MediaPicker and does
 * nothing otherwise. The chosen photos come back in a result Intent, which getSelectedPhotos
 * reads.
 */
package com.wellelin.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.wellelin.base.utils.resolveRouter
import com.wellelin.common.constant.UserSession
import app.bridge.MediaPicker

fun openPhotoPicker(
    activity: Activity,
    displayCamera: Boolean,
    maxChooseCount: Int,
    selectedPhotos: ArrayList<String>?,
    resultCode: Int
) {
    // The router is resolved from the photo service path on every call. If it is not a
    // MediaPicker, the call does nothing.
    val router = resolveRouter(UserSession.photoServicePath)
    (router as? MediaPicker)
        ?.startPhotoPicker(activity, displayCamera, maxChooseCount, selectedPhotos, resultCode)
}

/**
 * Despite its name, this calls saveImage on the MediaPicker.
 */
fun previewImage(context: Context, previewImage: String, saveImgPath: String?) {
    val router = resolveRouter(UserSession.photoServicePath)
    (router as? MediaPicker)?.saveImage(context, previewImage, saveImgPath)
}

fun previewImages(
    context: Context,
    previewImages: ArrayList<String>,
    currentPosition: Int?,
    saveImgPath: String?
) {
    val router = resolveRouter(UserSession.photoServicePath)
    (router as? MediaPicker)?.previewImages(context, previewImages, currentPosition, saveImgPath)
}

/**
 * Returns null when the Intent holds no string list under this key.
 */
fun getSelectedPhotos(data: Intent): ArrayList<String>? {
    return data.getStringArrayListExtra("EXTRA_SELECTED_IMAGES")
}
