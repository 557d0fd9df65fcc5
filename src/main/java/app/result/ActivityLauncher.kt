package app.result

import androidx.activity.result.ActivityResultCallback
import androidx.core.app.ActivityOptionsCompat

/**
 * 发射不同泛型约束的activity，回调返回值封装。
 *
 * @param I 泛型参数 Activity的输入参数的类型
 * @param O 泛型参数 Activity的输出参数的类型
 */
interface ActivityLauncher<I, O> {
    /**
     * 发射一个 activity，产生一个 [ActivityResultCallback] 回调
     * 并使用 [ActivityResultContract] 来处理输入参数和输出参数
     */
    fun launch(input: I, callback: ActivityResultCallback<O>)

    /**
     * @see [launch]
     */
    fun launchWithOptions(
        input: I,
        options: ActivityOptionsCompat? = null,
        callback: ActivityResultCallback<O>
    )

    /**
     * @see [launchWithOptions]
     */
    fun launch(input: I, options: ActivityOptionsCompat?, callback: ActivityResultCallback<O>) =
        launchWithOptions(input, options, callback)
}
