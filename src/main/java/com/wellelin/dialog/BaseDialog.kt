/*
 * A Dialog that builds its content and window from a DialogBuilder it holds only weakly. onCreate
 * inflates a layout, optionally sets up ImmersionBar, applies each DialogViewModel through
 * bindViews, and then sets the window colours, flags, gravity, size, animation and cancel
 * behaviour. show sets the soft input mode again and may post a delayed request to open the
 * keyboard on the first EditText. dismiss tears down ImmersionBar, restores the bars or calls the
 * activity's DismissCallback, fires the builder listener, and empties the builder before clearing
 * the reference, so later builder-driven work through builderRef is skipped.
 */
package com.wellelin.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.content.getSystemService
import com.gyf.immersionbar.ImmersionBar
import com.wellelin.dialog.constant.DialogSettings
import java.lang.ref.WeakReference
import me.jessyan.autosize.AutoSize
import ui.applyBarParams
import ui.dpToPx
import ui.findActivity
import ui.setFontWeight

/**
 * base dialog
 * @param activity activity
 * @param builder builder
 */
class BaseDialog(activity: Activity, builder: DialogBuilder) :
    Dialog(activity, builder.themeResId) {

    var tag: String? = null
        private set
    /**
     * Once dismiss clears this reference, onCreate, show, applyToView and dismiss all skip their
     * builder-driven work.
     */
    private val builderRef = WeakReference(builder)

    /**
     * find EditText in view tree recursively
     * @param view root view to search
     */
    private fun findEditText(view: View?): EditText? {
        if (view == null) return null

        // 如果当前控件就是 EditText，直接返回它
        if (view is EditText) {
            return view
        }
        // The search is depth-first in child order: for a root holding a TextView and then a
        // LinearLayout with two EditTexts, it returns the first EditText in that LinearLayout.
        if (view is ViewGroup) {
            val childCount = view.childCount
            for (i in 0 until childCount) {
                val child = view.getChildAt(i)
                val editText = findEditText(child)
                if (editText != null) {
                    return editText
                }
            }
        }
        // A null result means the tree has no EditText, and showKeyboard then does nothing.
        return null
    }

    /**
     * dismiss on click
     * @param dialog dialog
     * @param view clicked view from listener
     */
    private fun dismissOnClick(dialog: BaseDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * ignore clicked view from listener
     * @param view view
     */
    private fun ignoreClick(view: View) {
    }

    /**
     * bind views first step
     * @param views views model array
     */
    private fun bindViews(views: MutableList<DialogViewModel>) {
        // Ids missing from the inflated layout are skipped, and each model applies only its
        // non-null fields, so values from the layout stay otherwise.
        views.forEach { viewModel ->
            val view = findViewById<View>(viewModel.viewId) ?: return@forEach

            // 1. 通用属性：背景
            viewModel.backgroundRes?.let { view.setBackgroundResource(it) }

            // 2. 差异属性处理：通过多态分发
            when (view) {
                is ImageView -> {
                    // --- ImageView 特有 ---
                    viewModel.foregroundRes?.let { view.setImageResource(it) }
                }

                is EditText -> {
                    // EditText extends TextView, so this branch must come before the TextView one,
                    // or hint and selection would never be applied.
                    viewModel.let {
                        // Empty text leaves the layout's text in place, and the cursor goes to the
                        // end of the new text (for "abc", selection 3).
                        it.text?.takeIf { t -> t.isNotEmpty() }
                            ?.run { view.setText(this);view.setSelection(this.length); }
                        // The textSize property setter calls setTextSize(float), which reads the
                        // value as sp.
                        it.textSize?.let { view.textSize = it }
                        it.textColor?.let { view.setTextColor(it) }
                        it.hint?.let { view.hint = it }
                        it.hintTextColor?.let { view.setHintTextColor(it) }

                        view.setFontWeight(it.textFontWeight)
                    }
                }

                is TextView -> {
                    viewModel.let {
                        it.text?.let { view.text = it }
                        it.textSize?.let { view.textSize = it }
                        it.textColor?.let { view.setTextColor(it) }

                        view.setFontWeight(it.textFontWeight)
                    }
                }
            }

            // 尺寸处理 (兼容 LinearLayout.LayoutParams 和 FrameLayout.LayoutParams)
            if (viewModel.width != null || viewModel.height != null) {
                // 使用更通用的 ViewGroup.LayoutParams，避免强转崩溃
                val params = view.layoutParams

                // The model sizes are converted by dpToPx, and a null width or height keeps the
                // layout's value for that side.
                viewModel.width?.let { params.width = context.dpToPx(it) }
                viewModel.height?.let { params.height = context.dpToPx(it) }

                view.layoutParams = params
            }

            // 可见性处理
            viewModel.visibility?.let { view.visibility = it }

            // 获取最终要设置的 PaddingStart (如果为 null，抓取原控件当前的)
            val newStart = viewModel.paddingStart?.let { context.dpToPx(it) } ?: view.paddingLeft
            val newTop = viewModel.paddingTop?.let { context.dpToPx(it) } ?: view.paddingTop
            val newEnd = viewModel.paddingEnd?.let { context.dpToPx(it) } ?: view.paddingRight
            val newBottom = viewModel.paddingBottom?.let { context.dpToPx(it) } ?: view.paddingBottom
            // setPadding takes absolute left and right values, so start and end land on left and
            // right whatever the layout direction; for example, paddingStart 8 with the rest null
            // changes only the left padding.
            view.setPadding(newStart, newTop, newEnd, newBottom)

            // 2. 外边距 (Margin)
            val params = view.layoutParams
            // Margins are applied only when the parent gives MarginLayoutParams; for other parents
            // they are skipped.
            if (params is ViewGroup.MarginLayoutParams) {
                params.apply {
                    // 逻辑：有新值就转换，没新值就保留原控件定义的 Margin
                    leftMargin = viewModel.marginStart?.let { context.dpToPx(it) } ?: leftMargin
                    topMargin = viewModel.marginTop?.let { context.dpToPx(it) } ?: topMargin
                    rightMargin = viewModel.marginEnd?.let { context.dpToPx(it) } ?: rightMargin
                    bottomMargin = viewModel.marginBottom?.let { context.dpToPx(it) } ?: bottomMargin
                }
                view.layoutParams = params
            }

            // This replaces any earlier click listener on the view, and for the same id it is in
            // turn replaced by the cancel or confirm listeners that onCreate sets after bindViews.
            view.setOnClickListener { v -> onItemClick(viewModel, this, view, v) }
            // The block runs last, so it sees the view with all model attributes applied and can
            // override them.
            viewModel.block?.invoke(this@BaseDialog, view)
        }
    }

    /**
     * only call when view item is clicked
     * @param self this
     * @param dialog dialog
     * @param rawView real view
     * @param showView showed view
     */
    private fun onItemClick(
        self: DialogViewModel,
        dialog: BaseDialog,
        rawView: View,
        showView: View,
    ) {
        // When the model has no onClickedListener, the click does nothing.
        self.onClickedListener?.invoke(dialog, rawView)
    }

    /**
     * 延迟显示键盘（等待 Dialog 动画结束）
     */
    private fun showKeyboardDelayed() {
        // The 100 ms post runs on the main looper and is not removed on dismiss.
        Handler(Looper.getMainLooper()).postDelayed({ showKeyboard(this@BaseDialog) }, 100)
    }

    /**
     * 执行显示逻辑
     * @param dialog 弹窗实例
     */
    private fun showKeyboard(dialog: BaseDialog) {
        val window = dialog.window ?: return

        val editText = dialog.findEditText(window.decorView)
        if (editText != null) {
            editText.requestFocus()
            // The service comes from the activity found from the dialog context, and a missing
            // service returns without showing the keyboard.
            val imm: InputMethodManager =
                findActivity(dialog.context).getSystemService<InputMethodManager>() ?: return
            // SHOW_IMPLICIT marks the request as implicit, so the system may decline it.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun dismiss() {
        // Teardown happens once: after builderRef.clear, a second dismiss goes straight to
        // super.dismiss.
        builderRef.get()?.let { builder ->
            // bar
            if (builder.isImmersionBarEnabled) {
                val activity = findActivity(context)

                //dismissImmersionBar
                ImmersionBar.destroy(activity, this@BaseDialog)

                //dismiss callback
                if (activity is DismissCallback) {
                    // An activity that implements DismissCallback restores its own bars; otherwise
                    // the barState saved in DialogBuilder.create is reapplied.
                    activity.onDismiss()
                } else {
                    //restore bar
                    ImmersionBar.with(activity)
                        .applyBarParams(builder.barState)
                }
            }

            // listener
            builder.listener?.invoke(this@BaseDialog)

            // release
            builder.views.forEach { item ->
                item.block = null
                // Clearing the callbacks and the list drops lambdas that may capture the dialog or
                // its views, and it leaves a reused builder with no view models.
                item.onClickedListener = null
            }
            builder.barState = null
            builder.views.clear()
            builder.listener = null
            builderRef.clear()
        }

        // super.dismiss always runs, even when the builder is already gone.
        super.dismiss()
    }

    /**
     * set dialog tag
     * @param tag tag
     */
    fun withTag(tag: String) {
        this.tag = tag
    }

    /**
     * get a view and apply from out side
     * @param viewId view id
     * @param block callback
     */
    fun <T : View> applyToView(@IdRes viewId: Int, block: (T) -> Unit) {
        builderRef.get()?.let { builder ->
            builder.views.firstOrNull { it.viewId == viewId } ?: return
            val view = findViewById<T>(viewId)
            block.invoke(view)
        }
    }


    /**
     * If the builder was collected before onCreate, no content view is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        builderRef.get()?.let { builder ->
            val activity = findActivity(context)
            // check layout
            val layoutHolder = builder.viewBinding
                ?.let { this } // 有 ViewBinding
                ?: if (builder.layoutResId != null && builder.layoutResId != 0) this
                else if (DialogSettings.instance.value != 0) this
                else null // 都没有 → 抛异常
            // layoutHolder is non-null when there is a binding, a non-zero layoutResId or a
            // non-zero DialogSettings default.
            layoutHolder?.run {
                // A non-zero layoutResId wins over the binding's root, which wins over the default
                // layout. Inflating with a null parent drops the root's XML layout params.
                val view = builder.layoutResId
                    ?.takeIf { it != 0 }
                    ?.let { LayoutInflater.from(activity).inflate(it, null, false) }
                    ?: builder.viewBinding?.root
                    ?: LayoutInflater.from(activity)
                        .inflate(DialogSettings.instance.value, null, false)
                setContentView(view)
            }
                ?: throw IllegalStateException("Layout is empty. Please set layoutResId or set DialogSettings.instance.value first.")

            // set status bar / navigation bar / background
            if (builder.isImmersionBarEnabled) {
                // check dialog mode
                ImmersionBar.with(activity, this)
                    // status bar
                    .statusBarDarkFont(true)
                    // status bar content
                    .navigationBarDarkIcon(true)
                    // keyboard
                    .keyboardEnable(true, builder.softInputMode)
                    // fitsSystemWindows
                    .fitsSystemWindows(builder.isFitsSystemWindows)
                    .init()
            }

            // bind views
            bindViews(builder.views)

            // check properties
            window?.apply {
                // check status bar color
                builder.statusBarColor?.let { statusBarColor = it}

                // check navigation bar color
                builder.navigationBarColor?.let {
                    navigationBarColor = it }

                // check window clear flags
                builder.clearFlags?.let { clearFlags(it) }

                // check window gravity
                attributes.gravity = builder.gravity

                // set dialog size
                val defaultDisplay = activity.windowManager.defaultDisplay
                // A null width or height falls back to the display size in pixels, and builder
                // values are written as pixels with no conversion.
                attributes.width = builder.width ?: defaultDisplay.width
                attributes.height = builder.height ?: defaultDisplay.height
                // set animations
                attributes.windowAnimations = builder.animationsResId

                // With ImmersionBar, keyboardEnable already receives softInputMode, so the window
                // mode is set only without it.
                if(!builder.isImmersionBarEnabled){
                    // set soft input mode
                    setSoftInputMode(builder.softInputMode)
                }
            }

            // cancelable and canceledOnTouchOutside
            setCancelable(builder.isCancelable)
            setCanceledOnTouchOutside(builder.isCanceledOnTouchOutside)

            // With canceled-on-touch-outside false, neither the cancel view nor the confirm view
            // gets a listener here. With it true, the confirm view's empty listener replaces its
            // model's click handler.
            if (builder.isCanceledOnTouchOutside) {
                // dismiss when click on view
                if (builder.cancelViewId != 0) {
                    findViewById<View>(builder.cancelViewId)?.setOnClickListener { v ->
                        dismissOnClick(this, v)
                    }
                }
                // ignore click when click on view
                if (builder.confirmViewId != 0) {
                    findViewById<View>(builder.confirmViewId)?.setOnClickListener { v ->
                        ignoreClick(v)
                    }
                }
            }
        }
    }


    override fun show() {
        // The first show runs onCreate inside super.show, so the builder is applied before the
        // soft input mode below.
        super.show()
        builderRef.get()?.let {
            // set soft input mode
            window?.let { window ->
                if (!it.isImmersionBarEnabled) {
                    window.setSoftInputMode(it.softInputMode)
                }
            }
            // The default mode masks to STATE_HIDDEN, so the keyboard is not auto-shown;
            // STATE_VISIBLE or ADJUST_RESIZE masks to STATE_VISIBLE and triggers it.
            if (it.isAutoShowKeyboard && it.softInputMode.and(WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE) == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                showKeyboardDelayed()
            }
        }
        // apply global density for auto unit convert
        val activity = findActivity(context)
        // The AutoSize global density conversion runs only on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //只允许在主线程时执行
            AutoSize.autoConvertDensityOfGlobal(activity)
        }
    }
}
