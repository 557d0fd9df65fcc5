/*
 * Builds typed ActivityLauncher objects for the stock ActivityResultContracts by pairing a
 * caller-supplied ActivityResultRegistry with a new contract instance, so callers get the
 * contract's input and output types without naming the contract themselves. Every factory returns
 * a fresh ActivityLauncherImpl on each call, and nothing is cached or shared between calls. The
 * generic createContractLauncher, and register, which forwards to it, accept any custom contract.
 */
package activity.contracts

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import app.result.ActivityLauncher
import app.result.ActivityLauncherImpl

/**
 * 预定义ActivityResultContract的启动器工厂
 * 提供对ActivityResultContracts中各种预定义契约的抽象层，
 * 每个方法创建对应类型的ActivityLauncher，简化Activity Result API的使用
 */
object ContractLaunchers {
    
    /**
     * 创建CreateDocument契约启动器
     * 用于创建新文档，接收其Uri
     * @param registry ActivityResultRegistry实例
     * @return 配置了CreateDocument契约的启动器
     */
    @JvmStatic
    fun createCreateDocumentLauncher(registry: ActivityResultRegistry): ActivityLauncher<String, Uri?> {
        // The String input is the suggested name for the new document, and the result Uri is null
        // when the user cancels.
        return ActivityLauncherImpl(registry, ActivityResultContracts.CreateDocument())
    }
    
    /**
     * 创建GetContent契约启动器
     * 用于从文档提供器中选择内容，并读取其内容
     * @param registry ActivityResultRegistry实例
     * @return 配置了GetContent契约的启动器
     */
    @JvmStatic
    fun createGetContentLauncher(registry: ActivityResultRegistry): ActivityLauncher<String, Uri?> {
        return ActivityLauncherImpl(registry, ActivityResultContracts.GetContent())
    }
    
    /**
     * 创建GetMultipleContents契约启动器
     * 用于从文档提供器中选择多个内容，并读取其内容
     * @param registry ActivityResultRegistry实例
     * @return 配置了GetMultipleContents契约的启动器
     */
    @JvmStatic
    fun createGetMultipleContentsLauncher(registry: ActivityResultRegistry): ActivityLauncher<String, List<Uri>> {
        // Takes the same MIME type input as GetContent, but the result is a list that is empty
        // rather than null when nothing is chosen.
        return ActivityLauncherImpl(registry, ActivityResultContracts.GetMultipleContents())
    }
    
    /**
     * 创建OpenDocument契约启动器
     * 打开文档进行读取，接收其Uri
     * @param registry ActivityResultRegistry实例
     * @return 配置了OpenDocument契约的启动器
     */
    @JvmStatic
    fun createOpenDocumentLauncher(registry: ActivityResultRegistry): ActivityLauncher<Array<String>, Uri?> {
        // Takes an array of accepted MIME types, for example arrayOf("application/pdf"), rather
        // than a single type string.
        return ActivityLauncherImpl(registry, ActivityResultContracts.OpenDocument())
    }
    
    /**
     * 创建OpenDocumentTree契约启动器
     * 选择目录树，接收其Uri
     * @param registry ActivityResultRegistry实例
     * @return 配置了OpenDocumentTree契约的启动器
     */
    @JvmStatic
    fun createOpenDocumentTreeLauncher(registry: ActivityResultRegistry): ActivityLauncher<Uri?, Uri?> {
        // The input Uri is an optional starting directory and may be null.
        return ActivityLauncherImpl(registry, ActivityResultContracts.OpenDocumentTree())
    }
    
    /**
     * 创建OpenMultipleDocuments契约启动器
     * 打开多个文档进行读取，接收它们的Uri
     * @param registry ActivityResultRegistry实例
     * @return 配置了OpenMultipleDocuments契约的启动器
     */
    @JvmStatic
    fun createOpenMultipleDocumentsLauncher(registry: ActivityResultRegistry): ActivityLauncher<Array<String>, List<Uri>> {
        // Takes an array of MIME types and returns the list of chosen document Uris.
        return ActivityLauncherImpl(registry, ActivityResultContracts.OpenMultipleDocuments())
    }
    
    /**
     * 创建PickContact契约启动器
     * 选择联系人，接收其Uri
     * @param registry ActivityResultRegistry实例
     * @return 配置了PickContact契约的启动器
     */
    @JvmStatic
    fun createPickContactLauncher(registry: ActivityResultRegistry): ActivityLauncher<Void?, Uri?> {
        // Needs no input, so the launcher is typed with Void? and is launched with null.
        return ActivityLauncherImpl(registry, ActivityResultContracts.PickContact())
    }
    
    /**
     * 创建RequestMultiplePermissions契约启动器
     * 请求多个权限，映射到权限字符串到布尔值的映射
     * @param registry ActivityResultRegistry实例
     * @return 配置了RequestMultiplePermissions契约的启动器
     */
    @JvmStatic
    fun createRequestMultiplePermissionsLauncher(registry: ActivityResultRegistry): ActivityLauncher<Array<String>, Map<String, Boolean>> {
        // The result maps each requested permission string to whether it was granted, e.g.
        // {CAMERA=true, RECORD_AUDIO=false}.
        return ActivityLauncherImpl(registry, ActivityResultContracts.RequestMultiplePermissions())
    }
    
    /**
     * 创建RequestPermission契约启动器
     * 请求单个权限，映射到布尔值
     * @param registry ActivityResultRegistry实例
     * @return 配置了RequestPermission契约的启动器
     */
    @JvmStatic
    fun createRequestPermissionLauncher(registry: ActivityResultRegistry): ActivityLauncher<String, Boolean> {
        // Takes a single permission name and returns true only if it was granted.
        return ActivityLauncherImpl(registry, ActivityResultContracts.RequestPermission())
    }
    
    /**
     * 创建StartActivityForResult契约启动器
     * 启动Activity并接收结果
     * @param registry ActivityResultRegistry实例
     * @return 配置了StartActivityForResult契约的启动器
     */
    @JvmStatic
    fun createStartActivityLauncher(registry: ActivityResultRegistry): ActivityLauncher<Intent, ActivityResult> {
        // General-purpose Intent launcher, where the ActivityResult carries the result code and
        // the returned data Intent.
        return ActivityLauncherImpl(registry, ActivityResultContracts.StartActivityForResult())
    }
    
    /**
     * 创建StartIntentSenderForResult契约启动器
     * 启动IntentSender并接收结果
     * @param registry ActivityResultRegistry实例
     * @return 配置了StartIntentSenderForResult契约的启动器
     */
    @JvmStatic
    fun createStartIntentSenderLauncher(registry: ActivityResultRegistry): ActivityLauncher<IntentSenderRequest, ActivityResult> {
        // Takes an IntentSenderRequest wrapping an IntentSender and yields an ActivityResult, just
        // as the Intent variant does.
        return ActivityLauncherImpl(registry, ActivityResultContracts.StartIntentSenderForResult())
    }
    
    /**
     * createContractLauncher方法允许创建带有自定义契约的启动器
     * @param registry ActivityResultRegistry实例
     * @param contract 自定义ActivityResultContract实例
     * @return 配置了自定义契约的启动器
     */
    @JvmStatic
    fun <I, O> createContractLauncher(
        registry: ActivityResultRegistry,
        contract: ActivityResultContract<I, O>
    ): ActivityLauncher<I, O> {
        return ActivityLauncherImpl(registry, contract)
    }

    /**
     * @see [createContractLauncher]
     */
    @JvmStatic
    fun <I, O> register(
        registry: ActivityResultRegistry,
        contract: ActivityResultContract<I, O>
    ): ActivityLauncher<I, O> = createContractLauncher(registry, contract)
    
    /**
     * createTakePictureLauncher创建用于拍照的启动器
     * 使用TakePicture契约
     * @param registry ActivityResultRegistry实例
     * @return 配置了TakePicture契约的启动器
     */
    @JvmStatic
    fun createTakePictureLauncher(registry: ActivityResultRegistry): ActivityLauncher<Uri, Boolean> {
        // The input Uri is where the camera app writes the full-size image, and the Boolean
        // reports whether it was saved.
        return ActivityLauncherImpl(registry, ActivityResultContracts.TakePicture())
    }
    
    /**
     * createTakePicturePreviewLauncher创建用于拍照预览的启动器
     * 使用TakePicturePreview契约
     * @param registry ActivityResultRegistry实例
     * @return 配置了TakePicturePreview契约的启动器
     */
    @JvmStatic
    fun createTakePicturePreviewLauncher(registry: ActivityResultRegistry): ActivityLauncher<Void?, Bitmap?> {
        // Launched with null, and the result is a small preview bitmap, or null on cancel.
        return ActivityLauncherImpl(registry, ActivityResultContracts.TakePicturePreview())
    }
    
    /**
     * 创建TakeVideo契约启动器
     * 录制视频并保存到给定的Uri
     * @param registry ActivityResultRegistry实例
     * @return 配置了TakeVideo契约的启动器
     */
    @JvmStatic
    fun createTakeVideoLauncher(registry: ActivityResultRegistry): ActivityLauncher<Uri, Bitmap?> {
        // The input Uri is the destination for the video, and the result is typed as Bitmap?.
        return ActivityLauncherImpl(registry, ActivityResultContracts.TakeVideo())
    }
}
