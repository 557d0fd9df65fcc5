package com.wellelin.dialog

import android.app.Activity
import android.view.Gravity
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.viewbinding.ViewBinding
import com.wellelin.dialog.BarParams
import com.gyf.immersionbar.ImmersionBar
import com.wellelin.common.R
import ui.toBarParams

/**
 * Make it easier to create a dialog object
 */
class DialogBuilder() {
    /**
     * layout resource id
     */
    @LayoutRes
    var layoutResId: Int? = null

    /**
     * layout View Binding
     */
    var viewBinding: ViewBinding? = null

    /**
     * dialog style
     */
    @StyleRes
    var themeResId: Int = R.style.CommonDialog

    /**
     * dialog animation style
     */
    @StyleRes
    var animationsResId: Int = R.style.CommonDialogAnimation

    /**
     * set dialog width.default is display width
     */
    internal var width: Int? = null

    /**
     * set dialog height.default is display height
     */
    internal var height: Int? = null

    /**
     * click view to dismiss dialog
     */
    @IdRes
    internal var cancelViewId: Int = 0

    /**
     * click view do nothings
     */
    @IdRes
    internal var confirmViewId: Int = 0

    /**
     * cancel by press back button
     */
    internal var isCancelable = true

    /**
     * true -> dismiss when click out side; false -> nothing happened
     */
    internal var isCanceledOnTouchOutside = true

    /**
     * set window status bar color
     */
    @ColorInt
    internal var statusBarColor: Int? = null

    /**
     * set window navigation bar color
     */
    @ColorInt
    internal var navigationBarColor: Int? = null

    /**
     * set window clear flag
     */
    internal var clearFlags: Int? = null

    /**
     * set window gravity
     */
    var gravity = Gravity.CENTER

    /**
     * set dialog's soft keyboard mode
     */
    internal var softInputMode =
        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

    /**
     * dialog dismiss callback
     */
    internal var listener: ((BaseDialog) -> Unit)? = null

    /**
     * all views in dialog
     */
    internal val views = mutableListOf<DialogViewModel>()


    /**
     * 是否自动显示键盘
     * 当 softInputMode 的 visibility 状态为 STATE_VISIBLE 时生效
     */
    internal var isAutoShowKeyboard = true

    /**
     * set immersionBarEnable
     * 是否启用了bar
     * 默认启用
     */
    internal var isImmersionBarEnabled = true

    /**
     * set fitsSystemWindows
     */
    internal var isFitsSystemWindows = true

    /**
     * bar state saved on create, restored on dismiss
     */
    internal var barState: BarParams? = null

    /**
     * create a dialog
     *
     * @param activity activity to create a dialog with
     */
    fun create(activity: Activity): BaseDialog {
        // init ImmersionBar
        if (isImmersionBarEnabled) {
            // Bar state is captured here, before the dialog changes the bars, so dismiss can
            // restore it.
            val barParams = ImmersionBar.with(activity).barParams
            barState = barParams.toBarParams()
        }

        // BaseDialog keeps this builder only weakly, and dismiss clears its views, listener and
        // bar state, so a builder is not reused after its dialog closes.
        return BaseDialog(activity, this)
    }

    /**
     * create a view item
     * @param viewId view id
     */
    fun newViewItem(@IdRes viewId: Int): DialogViewModel {
        return DialogViewModel(this, viewId)
    }

    /**
     * set dialog cancelable
     * @param cancelable true/false
     */
    fun withCancelable(cancelable: Boolean) = apply {
        isCancelable = cancelable
    }

    /**
     * set dialog intercept
     * @param canceledOnTouchOutside true/false
     */
    fun withCanceledOnTouchOutside(canceledOnTouchOutside: Boolean) = apply {
        // Also gates wiring of the cancel and confirm view ids in onCreate.
        isCanceledOnTouchOutside = canceledOnTouchOutside
    }

    /**
     * set window clear flags
     * @param flags flags
     */
    fun withClearFlags(flags: Int) = apply {
        clearFlags = flags
    }

    /**
     * set view id to do nothing
     * @param id id
     */
    fun withConfirmViewId(@IdRes id: Int) = apply {
        // Zero means no confirm view; a set id gets a listener that does nothing, replacing its
        // item click listener.
        confirmViewId = id
    }

    /**
     * set Activity fitsSystemWindows
     * @param fitsSystemWindows fitsSystemWindows
     */
    fun withFitsSystemWindows(fitsSystemWindows: Boolean) = apply {
        isFitsSystemWindows = fitsSystemWindows
    }

    /**
     * set window gravity
     * @param gravity gravity
     */
    fun withGravity(gravity: Int) = apply {
        this.gravity = gravity
    }

    /**
     * set ImmersionBar
     * @param immersionBarEnable immersionBarEnable true/false
     */
    fun withImmersionBarEnabled(immersionBarEnable: Boolean) = apply {
        // False skips bar capture here, bar setup in onCreate and bar restore on dismiss, and
        // applies the soft input mode to the window directly.
        isImmersionBarEnabled = immersionBarEnable
    }

    /**
     * set layout id
     * @param layoutResID layout resource id
     */
    fun withLayoutResId(@LayoutRes layoutResID: Int) = apply {
        // Zero counts as unset in the layout check; when set, it takes precedence over
        // viewBinding.
        layoutResId = layoutResID
    }

    /**
     * set navigation bar color
     * @param color color
     */
    fun withNavigationBarColor(@ColorInt color: Int) = apply {
        navigationBarColor = color
    }

    /**
     * set dismiss callback
     * @param listener listener
     */
    fun withListener(listener: (BaseDialog) -> Unit) = apply {
        this.listener = listener
    }


    /**
     * set view id to dismiss dialog
     * @param id id
     */
    fun withCancelViewId(@IdRes id: Int) = apply {
        // Zero means no cancel view.
        cancelViewId = id
    }

    /**
     * set window soft input mode
     * @param mode mode
     */
    fun withSoftInputMode(mode: Int) = apply {
        // Used by ImmersionBar keyboardEnable or the window; a STATE_VISIBLE state bit is what
        // enables the automatic keyboard.
        softInputMode = mode
    }

    /**
     * set status bar color
     * @param color color
     */
    fun withStatusBarColor(@ColorInt color: Int) = apply {
        statusBarColor = color
    }

    /**
     * set dialog theme style
     * @param themeResId themeResId
     */
    fun withThemeResId(@StyleRes themeResId: Int) = apply {
        this.themeResId = themeResId
    }


    /**
     * 设置Dialog的动画
     * @param animations 动画
     */
    fun withAnimationsResId(@StyleRes animations: Int) = apply {
        this.animationsResId = animations
    }

    /**
     * set Dialog size
     * @param height 弹窗高度，默认屏幕高度
     */
    fun withHeight(height: Int?) = apply {
        // Pixels; null falls back to the display height.
        this.height = height
    }

    /**
     * set Dialog size
     * @param width 弹窗宽度，默认屏幕宽度
     */
    fun withWidth(width: Int?) = apply {
        // Pixels; null falls back to the display width.
        this.width = width
    }

    /**
     * 自动显示键盘
     * 当 softInputMode 的 visibility 状态为 STATE_VISIBLE 时生效
     * @param auto 是否自动显示键盘，默认 true
     */
    fun withAutoShowKeyboard(auto: Boolean) = apply {
        // Has no effect unless the soft input state is STATE_VISIBLE.
        this.isAutoShowKeyboard = auto
    }

    /**
     * set ViewBinding
     * @param binding 绑定的弹窗视图ViewBinding
     */
    fun withViewBinding(binding: ViewBinding) = apply {
        // Its root is used only when layoutResId is null.
        this.viewBinding = binding
    }
}
