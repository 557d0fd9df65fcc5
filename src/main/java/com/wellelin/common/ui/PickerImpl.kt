/*
 * Turns requests for images, video, audio and files into permission prompts, picker or capture
 * intents, and results for two kinds of caller. A WebView caller goes through showFileChooser,
 * which stores a ValueCallback. An app caller uses the open* methods, and its results go to the
 * constructor's block lambda. Every entry point follows the same path. It reads the weakly held
 * activity, asks for runtime permissions with an explanation, gets a MediaPicker from the router,
 * may redirect the intent to a proxy picker class, and launches it through the activity result
 * registry. The result handlers then call deliverResult or deliverUris, which send the outcome to
 * whichever caller is pending. initPickerHelper must run before anything touches mPickerHelper,
 * including state save and restore, reset and path resolution.
 */
package com.wellelin.common.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.Gravity
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.activity.result.ActivityResult
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.hjq.permissions.permission.base.IPermission
import com.wellelin.base.utils.AppCoroutineScope
import com.wellelin.base.utils.FileUtils
import com.wellelin.base.utils.Logger
import com.wellelin.base.utils.launchForResult
import com.wellelin.base.utils.resolveRouter
import com.wellelin.base.utils.showToastById
import com.wellelin.common.R
import com.wellelin.common.constant.UserSession
import com.wellelin.common.param.PickerPermissionParam
import com.wellelin.common.utils.FileProviderUtils
import com.wellelin.common.utils.PickerHelper
import com.wellelin.common.utils.requestPermissions
import com.wellelin.dialog.DialogBuilder
import com.luck.picture.lib.basic.PictureSelector
import app.bridge.MediaPicker
import app.common.proxy.CommonPickerProxy
import activity.contracts.ContractLaunchers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * block receives the chosen paths, a type tag ("image", "video", "audio" or "file"), a reason
 * string that is empty on success and holds an error or cancel message otherwise, and the
 * original-mode flag. When commonPicker is true and a proxy picker class is registered, picker
 * intents are redirected to that class.
 */
class PickerImpl(
    activity: FragmentActivity,
    val commonPicker: Boolean,
    var block: ((images:ArrayList<String>,type:String,reason:String,isOriginalMode:Boolean) -> Unit)?
) {
    /**
     * A weak reference keeps the picker from holding the activity alive. Every entry point and
     * every permission callback reads it again and stops when it has been cleared, because the
     * activity may be destroyed while a prompt or picker is open.
     */
    private val activityRef = WeakReference(activity)
    /**
     * Set only by chooserFile while its permission explanation dialog is showing. reset dismisses
     * it.
     */
    private var loadingDialog: Dialog? = null
    /**
     * The coroutine that shows the explanation dialog and waits before asking for permission. It
     * is kept so that reset, the dialog listener or the permission result can cancel it.
     */
    private var job: Job? = null

    /**
     * When true, single-image results are sent to the crop intent with request code 4 instead of
     * being delivered. The cropped result comes back through onActivityResult.
     */
    var cropEnabled = false
    /**
     * While this is non-null, every result goes to the WebView and block is skipped. deliverUris
     * clears it after one delivery, so the callback receives exactly one value.
     */
    protected var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * maxWidth and maxHeight are passed to cropImage as the output bounds for every crop this
     * class starts.
     */
    var maxWidth = 720
    var maxHeight = 720

    /**
     * Accessing this before initPickerHelper throws UninitializedPropertyAccessException. reset
     * relies on that to fail fast.
     */
    protected lateinit var mPickerHelper: PickerHelper

    /**
     * The saved bundle is not read here. The helper is built on FileUtils' root directory, and
     * onRestoreState must be called after this to refill its state.
     */
    fun initPickerHelper(savedInstanceState: Bundle?) {
        val dir = File(FileUtils.instance.filesDir)
        mPickerHelper = PickerHelper(dir)
    }
    /**
     * Detaches everything so the object can be dropped. The pending WebView callback is answered
     * with an empty array rather than left unanswered, and block is nulled so late results reach
     * no one.
     */
    fun reset() {
        activityRef.clear()
        block =  null
        loadingDialog?.dismiss()
        loadingDialog = null
        job?.cancel()
        job = null
        filePathCallback?.onReceiveValue(arrayOf())
        filePathCallback = null
        // 未初始化时抛出异常
        mPickerHelper
    }

    /**
     * Passes the helper to its own restoreState together with the bundle. It must follow
     * initPickerHelper.
     */
    fun onRestoreState(savedInstanceState: Bundle) {
        mPickerHelper.restoreState(mPickerHelper,savedInstanceState)
    }

    /**
     * Mirrors onRestoreState. It lets the helper write its state, such as a temp crop path, into
     * outState before the activity is recreated.
     */
    fun onSaveState(outState: Bundle) {
        mPickerHelper.saveState(mPickerHelper,outState)
    }

    /** Drops the temporary file of the last pick or crop. */
    fun clearPicked() = mPickerHelper.clearTempFile()

    /**
     * Returns true only for the two request codes this class starts with startActivityForResult,
     * so the host can handle any other code. For example, requestCode 4 with RESULT_OK goes to
     * onCropResult and returns true, while requestCode 7 returns false without side effects.
     * Results launched through the activity result registry never pass through here.
     */
    fun onActivityResult(requestCode:Int,resultCode:Int,data:Intent?):Boolean {
        Logger.debug("picker====", "requestCode：$requestCode======resultCode：$resultCode=======data：$data")
        when (requestCode) {
            // 图像拾取成功
            1 -> {
                onImageCropResult(resultCode, data)
                return true
            }
            // 图片裁剪返回
            4 -> {
                onCropResult(resultCode, data)
                return true
            }

            else -> return false
        }
    }

    /**
     * 批量设置文件路径
     */
    fun deliverUris(uris: List<Uri>?) {
        // A null list is passed on as null. The callback is cleared even when it was already null,
        // so a second call does nothing.
        if (filePathCallback != null) {
            filePathCallback!!.onReceiveValue(uris?.toTypedArray())
        }
        filePathCallback = null
    }

    private fun deliverResult(
        sourcePath: String?,
        paths: java.util.ArrayList<String>?,
        type: String,
        reason: String,
        isOriginalMode: Boolean
    ) {
        if (filePathCallback != null) {
            val results = arrayListOf<Uri>()

            sourcePath?.let {
                val result = toUri(it)
                if (result != null) {
                    results.add(result)
                }
            }

            paths?.let {
                for (p in paths) {
                    val result = toUri(p)
                    if (result != null) {
                        results.add(result)
                    }
                }
            }
            deliverUris(results)
        }else {
            // When paths is given, sourcePath is ignored in the block branch. Callers pass one or
            // the other, never both.
            if(paths != null){
                val activity = activityRef.get()
                Logger.debug("picker===112233", "检查block context：${activity}   block：${block}")
                block?.let {
                    it(paths,type,reason,isOriginalMode)
                }
            }else {
                val activity = activityRef.get()
                Logger.debug("picker===112233", "检查block1 context：${activity}   block：${block}")
                block?.let {
                    it(arrayListOf<String>().apply {
                        // An empty or null sourcePath gives block an empty list, which is how
                        // error and cancel outcomes look to it.
                        if(!sourcePath.isNullOrEmpty()){
                            add(sourcePath)
                        }
                    },type,reason,isOriginalMode)
                }
            }
        }
    }

    /**
     * A non-null Intent counts as success even without RESULT_OK. Only a null Intent is told apart
     * by resultCode, RESULT_CANCELED versus anything else.
     */
    private fun onFileResult(resultCode: Int, data: Intent?) {
        val activity = activityRef.get() ?: return
        if (data != null) {
            deliverResult(mPickerHelper.getPathFromUri(data.data), null, "file", "", false)
        } else if (resultCode != Activity.RESULT_CANCELED) {
            // 出错原因
            deliverResult(null, null, "file", activity.getString(R.string.base_get_file_error), false)
        } else {
            // 取消原因
            deliverResult(null, null, "file", activity.getString(R.string.base_get_file_canceled), false)
        }
    }

    /**
     * Handles request code 1. It resolves the returned Uri to a path, and when cropping is on it
     * starts the crop with request code 4 and returns, so delivery happens later in onCropResult.
     * Any exception from resolving the path or building the crop intent is delivered as an image
     * failure with the exception message. The helper's temp file is then cleared and a toast is
     * shown.
     */
    private fun onImageCropResult(resultCode: Int, data: Intent?) {
        val activity = activityRef.get() ?: return
        // 图片拾取成功
        if (data != null) {
            // The flag is read from the returned data and defaults to false when the picker did
            // not set it.
            val isOriginalMode = data.getBooleanExtra("isOriginalMode", false)
            // 获取文件路径
            try {
                val sourcePath = mPickerHelper.getPathFromUri(data.data)
                if (cropEnabled) {
                    activity.startActivityForResult(
                        mPickerHelper.cropImage(sourcePath, maxWidth, maxHeight),
                        4
                    )
                    return
                }

                deliverResult(sourcePath, null, "image", "",isOriginalMode)
            } catch (e: Exception) {
                deliverResult(null, null, "image", e.message.toString(),isOriginalMode)
                mPickerHelper.clearTempFile()
                showToastById(R.string.common_pp_not_support_crop)
                e.printStackTrace()
            }
        } else if (resultCode != Activity.RESULT_CANCELED) {
            // 出错原因
            deliverResult(null, null, "image", activity.getString(R.string.base_get_image_error),false)
        } else {
            // 取消原因
            deliverResult(null, null, "image", activity.getString(R.string.base_get_image_canceled),false)
        }
    }

    /**
     * Handles request code 4 from the crop intents. The path resolved from the returned data is
     * preferred. If that resolves to null or empty, the helper's tempPath is delivered instead.
     */
    private fun onCropResult(resultCode: Int, data: Intent?) {
        val activity = activityRef.get() ?: return
        // 图片裁剪成功
        if (data != null) {
            val isOriginalMode = data.getBooleanExtra("isOriginalMode", false)
            val sourcePath = mPickerHelper.getPathFromUri(data.data)
            val path = mPickerHelper.tempPath
            // 源路径为空时使用临时路径
            val finPath =
                if(sourcePath.isNullOrEmpty() == false) sourcePath else path
            deliverResult(finPath, null, "image", "",isOriginalMode)
        } else if (resultCode != Activity.RESULT_CANCELED) {
            // 出错原因
            deliverResult(null, null, "image", activity.getString(R.string.base_get_image_error),false)
        } else {
            // 取消原因
            deliverResult(null, null, "image", activity.getString(R.string.base_get_image_canceled),false)
        }
    }

    /**
     * Result of openImagePicker. Each PictureSelector item gives its realPath. Cropping is offered
     * only when exactly one item came back. For example, three selected photos are delivered as a
     * three-element paths list even with cropEnabled true.
     */
    private fun onImagePickResult(resultCode: Int, data: Intent?) {
        val activity = activityRef.get() ?: return
        if (data != null) {
            val isOriginalMode = data.getBooleanExtra("isOriginalMode", false)
            val selections = PictureSelector.obtainSelectorList(data)
            val paths = ArrayList<String>()
            if (selections != null) {
                for (item in selections) {
                    paths.add(item.realPath)
                }
            }
            // The crop uses the legacy request code 4, so its result returns through the host's
            // onActivityResult and not through the registry callback that brought this result.
            if (cropEnabled && paths.size == 1) {
                activity.startActivityForResult(mPickerHelper.cropImage(paths[0], maxWidth, maxHeight), 4)
                return
            }
            deliverResult(null, paths, "image", "", isOriginalMode)
        } else if (resultCode != Activity.RESULT_CANCELED) {
            // 出错原因
            deliverResult(null, null, "image", activity.getString(R.string.base_get_image_error), false)
        } else {
            // 取消原因
            deliverResult(null, null, "image", activity.getString(R.string.base_get_image_canceled), false)
        }
    }

    /**
     * Result of openImageCapture. Unlike the pick case, cropping is not limited to one item: the
     * first path is sent to crop whenever cropEnabled is set.
     */
    private fun onImageCaptureResult(resultCode: Int, data: Intent?) {
        val activity = activityRef.get() ?: return
        if (data != null) {
            val isOriginalMode = data.getBooleanExtra("isOriginalMode", false)
            val selections = PictureSelector.obtainSelectorList(data)
            val paths = ArrayList<String>()
            if (selections != null) {
                for (item in selections) {
                    paths.add(item.realPath)
                }
            }
            if (cropEnabled) {
                activity.startActivityForResult(mPickerHelper.cropImage(paths[0], maxWidth, maxHeight), 4)
                return
            }
            deliverResult(null, paths, "image", "", isOriginalMode)
        } else if (resultCode != Activity.RESULT_CANCELED) {
            // 出错原因
            deliverResult(null, null, "image", activity.getString(R.string.base_get_image_error), false)
        } else {
            // 取消原因
            deliverResult(null, null, "image", activity.getString(R.string.base_get_image_canceled), false)
        }
    }

    /**
     * Shared by the video and audio pickers. type is passed through unchanged, and paths are
     * delivered as a list with no crop step.
     */
    private fun onPickResult(resultCode: Int, data: Intent?, type: String) {
        val activity = activityRef.get() ?: return
        if (data != null) {
            val isOriginalMode = data.getBooleanExtra("isOriginalMode", false)
            val selections = PictureSelector.obtainSelectorList(data)
            val paths = ArrayList<String>()
            if (selections != null) {
                for (item in selections) {
                    paths.add(item.realPath)
                }
            }
            deliverResult(null, paths, type, "", isOriginalMode)
        } else if (resultCode != Activity.RESULT_CANCELED) {
            // 出错原因
            deliverResult(null, null, type, activity.getString(R.string.base_get_video_error), false)
        } else {
            // 取消原因
            deliverResult(null, null, type, activity.getString(R.string.base_get_video_canceled), false)
        }
    }

    /**
     * Capture results carry a single item, so the first realPath is delivered as sourcePath. block
     * then receives a one-element list, and a WebView callback one Uri.
     */
    private fun onCaptureResult(resultCode: Int, data: Intent?, type: String) {
        val activity = activityRef.get() ?: return
        if (data != null) {
            val isOriginalMode = data.getBooleanExtra("isOriginalMode", false)
            val selections = PictureSelector.obtainSelectorList(data)
            val paths = ArrayList<String>()
            if (selections != null) {
                for (item in selections) {
                    paths.add(item.realPath)
                }
            }
            deliverResult(paths[0], null, type, "", isOriginalMode)
        } else if (resultCode != Activity.RESULT_CANCELED) {
            // 出错原因
            deliverResult(null, null, type, activity.getString(R.string.base_get_video_error), false)
        } else {
            // 取消原因
            deliverResult(null, null, type, activity.getString(R.string.base_get_video_canceled), false)
        }
    }

    /**
     * Asks for storage-side permissions first: one permission on API 33 and above, two below. The
     * second explanation, for the camera, is not shown here. It is handed to the picker as
     * PickerPermissionParam so the picker can explain camera access itself. If the permissions are
     * denied, a toast is shown and nothing is launched.
     */
    fun openImagePicker(maxCount: Int = 1) {
        val activity = activityRef.get() ?: return

        val strArr = mutableListOf<IPermission>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            strArr += com.hjq.permissions.permission.PermissionLists.getReadMediaImagesPermission()
        } else {
            strArr += com.hjq.permissions.permission.PermissionLists.getReadExternalStoragePermission()
            strArr += com.hjq.permissions.permission.PermissionLists.getWriteExternalStoragePermission()

        }
        val icon = R.drawable.common_ic_permission_folder
        val title =
            activity.getString(R.string.base_permission_storage_description_titile,
                activity.getString(R.string.app_name))
        val description =      activity.getString(R.string.base_permission_storage_description,        activity.getString(R.string.base_storage_description))

        requestPermissions(activity,
            icon,
            title,
            description,
            strArr) {
            // This callback may run after the activity is gone, so the weak reference is read
            // again here instead of capturing activity.
            val currentActivity = activityRef.get() ?: return@requestPermissions
            if (it) {
                val icon = R.drawable.common_ic_permission_camera
                val title =
                    currentActivity.getString(R.string.base_permission_camera_description_titile,
                        currentActivity.getString(R.string.app_name))
                val description = currentActivity.getString(R.string.base_permission_camera_description,
                    currentActivity.getString(R.string.base_camera_description))
                val permissionParam = PickerPermissionParam(icon, title, description)
                // The router is keyed by UserSession.photoServicePath. If it returns something that is
                // not a MediaPicker, the safe cast gives null and no picker opens.
                val mediaPicker = resolveRouter(UserSession.photoServicePath) as? MediaPicker
                val intent =
                    mediaPicker?.createPhotoPicker(currentActivity, true, maxCount, null, permissionParam)
                if (intent != null) {
                    val proxyClass = CommonPickerProxy.instance.findPickerClass()
                    // Redirecting needs both conditions: a registered proxy class and commonPicker
                    // set for this instance. Otherwise the intent keeps the target the MediaPicker
                    // gave it.
                    if (proxyClass != null && commonPicker) {
                        intent.setClass(currentActivity, proxyClass)
                        intent.putExtra("isOriginalMode", true)
                    }

                    val registry = currentActivity.activityResultRegistry
                    // The outcome is routed to onImagePickResult through the activity result
                    // registry, not through onActivityResult.
                    launchForResult(registry, intent) { result ->
                        onImagePickResult(result.resultCode, result.data)
                    }
                }
            } else {
                showToastById(R.string.base_album_no_access)
            }
        }

    }

    /**
     * Single-selection shortcut, the same as openImagePicker(1).
     */
    fun openDefaultImagePicker() {
        openImagePicker(1)
    }

    /**
     * durationLimit is passed straight to createVideoPicker. Exactly one video can be chosen, and
     * the remaining numeric arguments are 0. The result is tagged "video".
     */
    fun openVideoPicker(durationLimit: Int) {
        val activity = activityRef.get() ?: return

        val strArr = mutableListOf<IPermission>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            strArr += com.hjq.permissions.permission.PermissionLists.getReadMediaVideoPermission()
        } else {
            strArr += com.hjq.permissions.permission.PermissionLists.getReadExternalStoragePermission()
            strArr += com.hjq.permissions.permission.PermissionLists.getWriteExternalStoragePermission()

        }
        val icon = R.drawable.common_ic_permission_folder
        val title = activity.getString(R.string.base_permission_storage_description_titile,
            activity.getString(R.string.app_name))
        val description = activity.getString(R.string.base_permission_storage_description,
            activity.getString(R.string.base_storage_description))

        requestPermissions(activity,
            icon,
            title,
            description,
            strArr) {
            val currentActivity = activityRef.get() ?: return@requestPermissions
            if (it) {
                val icon = R.drawable.common_ic_permission_camera
                val title =
                    currentActivity.getString(R.string.base_permission_camera_description_titile,
                        currentActivity.getString(R.string.app_name))
                val description =    currentActivity.getString(R.string.base_permission_camera_description,
                    currentActivity.getString(R.string.base_camera_description))
                val permissionParam = PickerPermissionParam(icon, title, description)
                val mediaPicker = resolveRouter(UserSession.photoServicePath) as? MediaPicker

                val intent =
                    mediaPicker?.createVideoPicker(
                        currentActivity,
                        true,
                        1,
                        durationLimit,
                        0,
                        0,
                        0,
                        null,
                        permissionParam
                    )
                if (intent != null) {
                    val proxyClass = CommonPickerProxy.instance.findPickerClass()
                    if (proxyClass != null && commonPicker) {
                        intent.setClass(currentActivity, proxyClass)
                        intent.putExtra("isOriginalMode", true)
                    }

                    val registry = currentActivity.activityResultRegistry
                    launchForResult(registry, intent) { result ->
                        onPickResult(result.resultCode, result.data, "video")
                    }
                }
            } else {
                showToastById(R.string.base_storage_no_access)
            }
        }

    }

    /**
     * Uses the microphone explanation both for the permission prompt and for the
     * PickerPermissionParam given to the picker. The result is tagged "audio".
     */
    fun openAudioPicker(durationLimit: Int) {
        val activity = activityRef.get() ?: return

        val strArr = mutableListOf<IPermission>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            strArr += com.hjq.permissions.permission.PermissionLists.getReadMediaAudioPermission()
        } else {
            strArr += com.hjq.permissions.permission.PermissionLists.getReadExternalStoragePermission()
            strArr += com.hjq.permissions.permission.PermissionLists.getWriteExternalStoragePermission()

        }
        val icon = R.drawable.common_ic_permission_microphone
        val title =    activity.getString(R.string.base_permission_microphone_description_titile,
            activity.getString(R.string.app_name))
        val description =
            activity.getString(R.string.base_permission_microphone_description,
                activity.getString(R.string.base_microphone_description))

        requestPermissions(activity,
            icon,
            title,
            description,
            strArr) {
            val currentActivity = activityRef.get() ?: return@requestPermissions
            if (it) {
                val icon = R.drawable.common_ic_permission_microphone
                val title =
                    currentActivity.getString(R.string.base_permission_microphone_description_titile,
                        currentActivity.getString(R.string.app_name))
                val description = currentActivity.getString(R.string.base_permission_microphone_description,
                    currentActivity.getString(R.string.base_microphone_description))
                val permissionParam = PickerPermissionParam(icon, title, description)
                val mediaPicker = resolveRouter(UserSession.photoServicePath) as? MediaPicker

                val intent =
                    mediaPicker?.createAudioPicker(currentActivity, true, 1, durationLimit, 0, 0, 0, null, permissionParam)
                if (intent != null) {
                    val proxyClass = CommonPickerProxy.instance.findPickerClass()
                    if (proxyClass != null && commonPicker) {
                        intent.setClass(currentActivity, proxyClass)
                        intent.putExtra("isOriginalMode", true)
                    }

                    val registry = currentActivity.activityResultRegistry
                    launchForResult(registry, intent) { result ->
                        onPickResult(result.resultCode, result.data, "audio")
                    }
                }
            } else {
                showToastById(R.string.base_microphone_no_access)
            }
        }

    }

    fun showFileChooser(callback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams) {
        filePathCallback = callback
        val mode = params.mode
        val acceptTypes = params.acceptTypes
        params.filenameHint
        val acceptType: String = if (acceptTypes != null && acceptTypes.isNotEmpty()) acceptTypes[0] else ""
        // 拍摄模式：按类型直接打开相机或录音
        if (params.isCaptureEnabled) {
            if (acceptType.contains("image/")) {
                openImageCapture()
                return
            }
            if (acceptType.contains("video/")) {
                openVideoCapture(0)
                return
            }
            if (acceptType.contains("audio/")) {
                openAudioRecorder(0)
                return
            }
            deliverUris(emptyList())
            return
        }
        openFileChooser(mode, acceptType.ifEmpty { null } ?: "*/*")
    }

    /**
     * Every early exit answers the WebView callback with an empty list so the page is not left
     * waiting. On API 30 and above, if the app lacks all-files access, the system settings screen
     * for that access opens and the pick is answered empty at once, so the user must retry after
     * granting it. With that access, the chooser launches without a runtime prompt.
     */
    fun openFileChooser(mode: Int, acceptType: String) {
        val activity = activityRef.get()
        if (activity == null) {
            deliverUris(emptyList())
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.data = Uri.parse("package:" + activity.packageName)
                activity.startActivity(intent)
                deliverUris(emptyList())
                return
            }
            launchChooserByType(activity, mode, acceptType)
            return
        }

        val strArr = mutableListOf<IPermission>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            strArr += com.hjq.permissions.permission.PermissionLists.getReadMediaImagesPermission()
        } else {
            strArr += com.hjq.permissions.permission.PermissionLists.getReadExternalStoragePermission()
            strArr += com.hjq.permissions.permission.PermissionLists.getWriteExternalStoragePermission()

        }
        val icon = R.drawable.common_ic_permission_folder
        val title = activity.getString(R.string.base_permission_storage_description_titile,
            activity.getString(R.string.app_name))
        val description =      activity.getString(R.string.base_permission_storage_description,
            activity.getString(R.string.base_storage_description))
        // Below API 30 the runtime storage prompt decides the outcome. A denial also answers the
        // callback with an empty list after the toast.
        requestPermissions(activity,
            icon,
            title,
            description,
            strArr){
            val currentActivity = activityRef.get()
            if (currentActivity == null) {
                deliverUris(emptyList())
                return@requestPermissions
            }
            if (it) {
                launchChooserByType(currentActivity, mode, acceptType)
            } else {
                showToastById(R.string.base_album_no_access)
                deliverUris(emptyList())
            }
        }


    }

    private fun launchChooserByType(context: FragmentActivity, mode: Int, acceptType: String) {
        when (acceptType) {
            "video/*" -> {
                val maxCount =
                    if (mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) 9 else 1
                val icon = R.drawable.common_ic_permission_camera
                val title =    context.getString(R.string.base_permission_camera_description_titile,
                    context.getString(R.string.app_name))
                val description =    context.getString(R.string.base_permission_camera_description,
                    context.getString(R.string.base_camera_description))
                val permissionParam = PickerPermissionParam(icon, title, description)
                val mediaPicker = resolveRouter(UserSession.photoServicePath) as? MediaPicker
                val intent =
                    mediaPicker?.createVideoPicker(context,  true,maxCount, 0, 0, 0, 0, null, permissionParam)
                if (intent != null) {
                    val proxyClass = CommonPickerProxy.instance.findPickerClass()
                    if (proxyClass != null && commonPicker) {
                        intent.setClass(context, proxyClass)
                        intent.putExtra("isOriginalMode", true)
                    }

                    val registry = context.activityResultRegistry
                    launchForResult(registry, intent) { result ->
                        onVideoPickerResult(context, result)
                    }
                }
                return
            }
            "audio/*" -> {
                val maxCount =
                    if (mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) 9 else 1
                val icon = R.drawable.common_ic_permission_microphone
                val title =      context.getString(R.string.base_permission_microphone_description_titile,
                    context.getString(R.string.app_name))
                val description =    context.getString(R.string.base_permission_microphone_description,
                    context.getString(R.string.base_microphone_description))
                val permissionParam = PickerPermissionParam(icon, title, description)
                val mediaPicker = resolveRouter(UserSession.photoServicePath) as? MediaPicker
                val intent =
                    mediaPicker?.createAudioPicker(context, true, maxCount, 0, 0, 0, 0, null, permissionParam)
                if (intent != null) {
                    val proxyClass = CommonPickerProxy.instance.findPickerClass()
                    if (proxyClass != null && commonPicker) {
                        intent.setClass(context, proxyClass)
                        intent.putExtra("isOriginalMode", true)
                    }

                    val registry = context.activityResultRegistry
                    launchForResult(registry, intent) { result ->
                        onAudioPickerResult(context, result)
                    }
                }
                return
            }
            "image/*" -> {
                val maxCount =
                    if (mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) 9 else 1
                val icon = R.drawable.common_ic_permission_camera
                val title =      context.getString(R.string.base_permission_camera_description_titile,
                    context.getString(R.string.app_name))
                val description =    context.getString(R.string.base_permission_camera_description,
                    context.getString(R.string.base_camera_description))
                val permissionParam = PickerPermissionParam(icon, title, description)
                val mediaPicker = resolveRouter(UserSession.photoServicePath) as? MediaPicker
                val intent =
                    mediaPicker?.createPhotoPicker(context,true, maxCount, null, permissionParam)
                if (intent != null) {
                    val proxyClass = CommonPickerProxy.instance.findPickerClass()
                    if (proxyClass != null && commonPicker) {
                        intent.setClass(context, proxyClass)
                        intent.putExtra("isOriginalMode", true)
                    }

                    val registry = context.activityResultRegistry
                    launchForResult(registry, intent) { result ->
                        onImagePickerResult(context, result)
                    }
                }
                return
            }

        }

        // Any other accept type uses the platform contracts: several items in multiple mode, or a
        // single GetContent pick otherwise. The returned content Uris are passed on without
        // converting them to paths.
        if (mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            val registry = context.activityResultRegistry
            ContractLaunchers.createGetMultipleContentsLauncher(registry)
                .launch(acceptType) { uris ->
                    passList(uris)
                }
        } else {
            val registry = context.activityResultRegistry
            ContractLaunchers.createGetContentLauncher(registry)
                .launch(acceptType) { uri ->
                    onUriResult(uri)
                }
        }
    }

    /**
     * A cancelled document pick returns null, which is turned into an empty list so the WebView
     * callback is still answered.
     */
    private fun onUriResult(uri: Uri?) {
        deliverUris(if (uri == null) emptyList() else listOf(uri))
    }

    /**
     * The Uri list is passed to deliverUris unchanged, including null.
     */
    private fun passList(uris: List<Uri>?) {
        deliverUris(uris)
    }

    /**
     * Asks for two fixed permissions plus one that depends on whether the SDK is API 33 or above.
     * The recorded video is delivered as a single "video" result through onCaptureResult. The
     * second argument to createVideoCapture is fixed at 0.
     */
    fun openVideoCapture(durationLimit: Int) {
        val activity = activityRef.get() ?: return

        val strArr = mutableListOf<IPermission>()
        strArr += com.hjq.permissions.permission.PermissionLists.getCameraPermission()
        strArr += com.hjq.permissions.permission.PermissionLists.getRecordAudioPermission()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            strArr += com.hjq.permissions.permission.PermissionLists.getReadMediaVideoPermission()
        } else {
            strArr += com.hjq.permissions.permission.PermissionLists.getReadExternalStoragePermission()

        }
        val icon = R.drawable.common_ic_permission_camera
        val title =     activity.getString(R.string.base_permission_camera_description_titile,
            activity.getString(R.string.app_name))
        val description =   activity.getString(R.string.base_permission_camera_description,
            activity.getString(R.string.base_camera_description))

        requestPermissions(activity,
            icon,
            title,
            description,
            strArr){
            val currentActivity = activityRef.get() ?: return@requestPermissions
            if (it) {
                val mediaPicker = resolveRouter(UserSession.photoServicePath) as? MediaPicker
                val intent =
                    mediaPicker?.createVideoCapture(currentActivity, durationLimit, 0)
                if (intent != null) {
                    val registry = currentActivity.activityResultRegistry
                    launchForResult(registry, intent) { result ->
                        onCaptureResult(result.resultCode, result.data, "video")
                    }
                }
            } else {
                showToastById(R.string.base_storage_and_camera_no_access)
                deliverUris(emptyList())
            }
        }

    }

    /**
     * Asks for one fixed permission plus one chosen by SDK level. The capture result goes to
     * onImageCaptureResult, so it can go on to the crop step when cropEnabled is set.
     */
    fun openImageCapture() {
        val activity = activityRef.get() ?: return

        val strArr = mutableListOf<IPermission>()
        strArr += com.hjq.permissions.permission.PermissionLists.getCameraPermission()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            strArr += com.hjq.permissions.permission.PermissionLists.getReadMediaImagesPermission()
        } else {
            strArr += com.hjq.permissions.permission.PermissionLists.getReadExternalStoragePermission()

        }

        val icon = R.drawable.common_ic_permission_camera
        val title =  activity.getString(R.string.base_permission_camera_description_titile,
            activity.getString(R.string.app_name))
        val description =      activity.getString(R.string.base_permission_camera_description,
            activity.getString(R.string.base_camera_description))
        requestPermissions(activity,
            icon,
            title,
            description,
            strArr){
            val currentActivity = activityRef.get() ?: return@requestPermissions
            if (it) {
                val mediaPicker = resolveRouter(UserSession.photoServicePath) as? MediaPicker
                val intent =
                    mediaPicker?.createPhotoCapture(currentActivity)
                if (intent != null) {
                    val registry = currentActivity.activityResultRegistry
                    launchForResult(registry, intent) { result ->
                        onImageCaptureResult(result.resultCode, result.data)
                    }
                }
            } else {
                showToastById(R.string.base_storage_and_camera_no_access)
                deliverUris(emptyList())
            }
        }

    }

    /**
     * The recording is delivered as a single "audio" result through onCaptureResult, with
     * durationLimit passed straight to createAudioCapture.
     */
    fun openAudioRecorder(durationLimit: Int) {
        val activity = activityRef.get() ?: return

        val strArr = mutableListOf<IPermission>()
        strArr += com.hjq.permissions.permission.PermissionLists.getRecordAudioPermission()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            strArr += com.hjq.permissions.permission.PermissionLists.getReadMediaAudioPermission()
        } else {
            strArr += com.hjq.permissions.permission.PermissionLists.getReadExternalStoragePermission()

        }
        val icon = R.drawable.common_ic_permission_microphone
        val title =      activity.getString(R.string.base_permission_microphone_description_titile,
            activity.getString(R.string.app_name))
        val description =     activity.getString(R.string.base_permission_microphone_description,
            activity.getString(R.string.base_microphone_description))

        requestPermissions(activity,
            icon,
            title,
            description,
            strArr){
            val currentActivity = activityRef.get() ?: return@requestPermissions
            if (it) {
                val mediaPicker = resolveRouter(UserSession.photoServicePath) as? MediaPicker
                val intent =
                    mediaPicker?.createAudioCapture(currentActivity, durationLimit, 0)
                if (intent != null) {
                    val registry = currentActivity.activityResultRegistry
                    launchForResult(registry, intent) { result ->
                        onCaptureResult(result.resultCode, result.data, "audio")
                    }
                }
            } else {
                showToastById(R.string.base_microphone_no_access)
                deliverUris(emptyList())
            }
        }

    }

    /**
     * Converts each selected realPath to a Uri with FileProviderUtils and sends the list to
     * deliverUris. The results therefore reach only the WebView callback and never block.
     */
    private fun onImagePickerResult(context: FragmentActivity, result: ActivityResult) {
        val selections = PictureSelector.obtainSelectorList(result.data)
        val uris = ArrayList<Uri>()
        for (item in selections!!) {
            uris.add(FileProviderUtils.getFileUri(context, item.realPath))
        }
        deliverUris(uris)
    }

    private fun onVideoPickerResult(context: FragmentActivity, result: ActivityResult) {
        val selections = PictureSelector.obtainSelectorList(result.data)
        val uris = ArrayList<Uri>()
        for (item in selections!!) {
            uris.add(FileProviderUtils.getFileUri(context, item.realPath))
        }
        deliverUris(uris)
    }

    private fun onAudioPickerResult(context: FragmentActivity, result: ActivityResult) {
        val selections = PictureSelector.obtainSelectorList(result.data)
        val uris = ArrayList<Uri>()
        for (item in selections!!) {
            uris.add(FileProviderUtils.getFileUri(context, item.realPath))
        }
        deliverUris(uris)
    }

    /**
     * Opens a single-document pick and resolves the chosen Uri to a path through the helper. The
     * path is delivered as a "file" result. A cancelled pick returns a null Uri, and then nothing
     * is delivered.
     */
    fun launchGetContent(acceptType: String = "*/*") {
        val activity = activityRef.get() ?: return
        val registry = activity.activityResultRegistry
        ContractLaunchers.createGetContentLauncher(registry)
            .launch(acceptType) { uri ->
                if (uri != null) {
                    val sourcePath = mPickerHelper.getPathFromUri(uri)
                    deliverResult(sourcePath, null, "file", "",false)
                }
            }
    }

    /**
     * On API 30 and above, when all-files access is missing, a bottom explanation dialog is shown.
     * The coroutine waits, then asks for one permission and dismisses the dialog when the answer
     * comes back. If access is already held, the document pick opens directly. Below API 30, two
     * storage permissions are requested first.
     */
    fun chooserFile(acceptType: String = "*/*") {
        val activity = activityRef.get() ?: return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                val icon = R.drawable.common_ic_permission_folder
                val title = activity.getString(R.string.base_permission_storage_description_titile,
                    activity.getString(R.string.app_name))

                val description =   activity.getString(R.string.base_permission_storage_description,
                    activity.getString(R.string.base_storage_description))

                // 先展示权限说明弹窗，延迟后再申请权限
                job = AppCoroutineScope.launch(Dispatchers.Main) {
                    loadingDialog =   DialogBuilder()
                            .withImmersionBarEnabled(true)
                            .withFitsSystemWindows(false)
                            .withLayoutResId(R.layout.common_dialog_permission_description).newViewItem(
                                R.id.iv_icon).withForegroundRes(icon).addToBuilder().newViewItem(R.id.tv_title)
                            .withText(title)
                            .addToBuilder()
                            .newViewItem(R.id.tv_description)
                            .withText(description)
                            .addToBuilder()
                            .withCancelable(false)
                            .withCanceledOnTouchOutside(false)
                            .withListener {
                                val currentActivity = activityRef.get() ?: return@withListener
                                // The listener also clears the dialog and job fields. If the
                                // current activity is a BaseActivity, its dismissLoading is called
                                // as well.
                                if (currentActivity is BaseActivity<*, *>) {
                                    currentActivity.dismissLoading()
                                }

                                loadingDialog = null
                                job?.cancel()
                                job = null
                            }
                            .withGravity(Gravity.BOTTOM)
                            .create(activity)
                    loadingDialog?.show()

                    // The explanation dialog stays on screen for 1500 ms before the permission
                    // request is made, so the user sees the reason first.
                    delay(1500)

                    val permissions = mutableListOf<IPermission>()

                    permissions += com.hjq.permissions.permission.PermissionLists.getManageExternalStoragePermission()
                    requestPermissions(activity,
                        icon,
                        title,
                        description,
                        permissions) {
                        if (it) {
                            launchGetContent(acceptType)
                        } else {
                            showToastById(R.string.base_album_no_access)

                        }
                        // Whether the request was granted or denied, the dialog is closed and the
                        // job cleared, so a later chooserFile starts from a clean state.
                        loadingDialog?.dismiss()
                        loadingDialog = null

                        job?.cancel()
                        job = null
                    }

                }
                return
            }
            launchGetContent(acceptType)
            return
        }
        val strArr = mutableListOf<IPermission>()
        strArr += com.hjq.permissions.permission.PermissionLists.getReadExternalStoragePermission()
        strArr += com.hjq.permissions.permission.PermissionLists.getWriteExternalStoragePermission()

        val icon = R.drawable.common_ic_permission_folder
        val title =  activity.getString(R.string.base_permission_storage_description_titile,
            activity.getString(R.string.app_name))
        val description =  activity.getString(R.string.base_permission_storage_description,
            activity.getString(R.string.base_storage_description))

        // On older releases, launchGetContent runs only after both storage permissions are
        // granted. Otherwise only the toast is shown.
        requestPermissions(activity,
            icon,
            title,
            description,
            strArr) {
            if (it) {
                launchGetContent(acceptType)
            } else {
                showToastById(R.string.base_album_no_access)

            }


        }
    }

    private fun toUri(path:String):Uri?{
        val activity = activityRef.get() ?: return null

        if(path.startsWith("content://")) {
            return Uri.parse(path)
        }else {
            val file = File(path)
            return FileProvider.getUriForFile(
                activity!!,
                activity.applicationContext!!.getPackageName() + ".provider",
                file
            )
        }
    }

    /**
     * Returns false for null or a file that does not exist. Otherwise it returns the result of
     * File.delete.
     */
    fun deleteFile(file: File?) :Boolean{
        if(file == null || file.exists() == false) {
            return false
        }
        return file.delete()
    }
}
