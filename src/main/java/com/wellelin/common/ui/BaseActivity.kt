/*
 * Base activity that adds a shared error/retry state layout, a loading dialog, skeleton
 * placeholders, system bar styling and a text watermark on top of BaseFrameActivity. getRootView
 * inflates the state layout, and renderState switches between its state widgets and binding.root
 * according to the LiveDataEvent subclass. onCreate shows the skeleton and subscribes to the
 * sticky "StringEvent" bus channel, which is forwarded to onStringEvent, and to
 * AppConfig.messageLiveData, which feeds addWaterMark. Touch dispatch and onStop notify the
 * ActivityHook resolved from the router, and onResume notifies the HostEnvironment. The immersion
 * bar is built in onViewBound and rebuilt whenever the loading dialog or a DismissCallback dialog
 * is dismissed.
 */
package com.wellelin.common.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import app.ui.binding.CommonLayoutStateBinding
import app.bridge.ActivityHook
import app.bridge.HostEnvironment
import app.fold.FoldPosture
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wellelin.base.ktx.setGone
import com.wellelin.base.ktx.setThrottledClickListener
import com.wellelin.base.ktx.setVisible
import com.wellelin.base.mvvm.view.BaseFrameActivity
import com.wellelin.base.mvvm.viewmodel.BaseViewModel
import com.wellelin.base.utils.InputMethodLeakFixer
import com.wellelin.base.utils.LiveDataEvent
import com.wellelin.base.utils.ProcessUtils
import com.wellelin.base.utils.dpToPxInt
import com.wellelin.base.utils.resolveRouter
import com.wellelin.base.utils.showToast
import com.wellelin.common.R
import com.wellelin.common.constant.AppConfig
import com.wellelin.common.constant.UserSession
import com.wellelin.common.utils.Watermark
import com.wellelin.dialog.DialogBuilder
import com.wellelin.dialog.DismissCallback
import me.samlss.broccoli.Broccoli

abstract class BaseActivity<VB : ViewBinding, VM : BaseViewModel> : BaseFrameActivity<VB, VM>(),
    DismissCallback {

    /**
     * Set in getRootView; renderState returns early until then, so state events that arrive before
     * the root view exists are dropped.
     */
    protected lateinit var mStateBinding: CommonLayoutStateBinding
    /**
     * 沉浸式条
     */
    protected var immersionBar: ImmersionBar? = null
    /**
     * page enabled watermark
     * null follow global, false disabled, true enabled
     */
    private var waterMarkEnabled: Boolean? = null
    /**
     * activity content margin, used for calculate waterMark padding
     */
    private var contentMargin: Rect? = null

    /**
     * loadingDialog
     */
    var loadingDialog: Dialog? = null
    /**
     * skeletonBroccoli
     */
    protected var skeleton: Broccoli? = Broccoli()

    protected open fun showSkeleton() {
        skeleton?.show()
    }

    /**
     * Clears the placeholders rather than hiding them; onDestroy calls this just before skeleton
     * is set to null, after which both methods do nothing.
     */
    protected open fun hideSkeleton() {
        skeleton?.removeAllPlaceholders()
    }

    @ColorRes
    protected open fun getStatusBarColor() = android.R.color.white

    /**
     * set background color
     */
    @ColorRes
    protected open fun getBackgroundColor() = R.color.common_background

    /**
     * false on Huawei devices while isMultiWindowFlag is set
     */
    protected open fun isNotHuawei() = this.let {
        // Example: with isMultiWindowFlag true and a manufacturer of "HUAWEI", lowercase gives
        // "huawei", let yields this, the null comparison is false and onViewBound passes
        // fitsSystemWindows(false); every other case yields null and true.
        if (isMultiWindowFlag && Build.MANUFACTURER.lowercase() == "huawei") {
            return@let this
        } else {
            return@let null
        }
    } == null

    /**
     * Read only when addWaterMark runs, so it has to be set before messageLiveData delivers a
     * value for it to take effect.
     */
    protected fun enableWaterMark(enable: Boolean) {
        waterMarkEnabled = enable
    }

    /**
     * Used by addWaterMark's margin callback; without it the top margin defaults to 42 dp and the
     * others to 0.
     */
    protected fun updateContentMargin(margin: Rect) {
        contentMargin = margin
    }

    /**
     * showLoading
     */
    open fun showLoading(cancelable: Boolean = true) {

        // Only one dialog exists at a time: a call while one is showing does nothing, and the
        // cancelable argument of that call is ignored.
        if (loadingDialog == null) {
            loadingDialog = DialogBuilder()
                .withLayoutResId(R.layout.common_dialog_loading)
                .withCancelViewId(R.id.root_view)
                .withConfirmViewId(R.id.content_view)
                .withCancelable(cancelable)
                .withCanceledOnTouchOutside(cancelable)
                .withThemeResId(R.style.CommonProgressDialog)
                .withImmersionBarEnabled(false)
                .create(this)
                ?.apply {
                    // Clearing the field lets the next showLoading build a fresh dialog;
                    // onViewBound then rebuilds the immersion bar.
                    setOnDismissListener {
                        loadingDialog = null
                        onViewBound()
                    }
                }

            // Runs only for a newly built dialog; if create returns null nothing is shown.
            loadingDialog?.show()
        }
    }

    /**
     * DismissCallback hook that reapplies the system bar styling through onViewBound.
     */
    override fun onDismiss() {
        onViewBound()
    }

    /**
     * Inflates a new state layout on each call and replaces mStateBinding; the retry button reruns
     * loadData through a throttled listener.
     */
    override fun getRootView(): View {
        mStateBinding = CommonLayoutStateBinding.inflate(layoutInflater)
        mStateBinding.btnRetry.setThrottledClickListener {
            loadData()
        }
        return mStateBinding.root
    }

    /**
     * Only primary and secondary pointer down/up notify the hook, and they do so before the event
     * is dispatched; moves and cancels go straight to super, whose result is returned either way.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?) = when (ev?.actionMasked) {
        MotionEvent.ACTION_DOWN,
        MotionEvent.ACTION_UP,
        MotionEvent.ACTION_POINTER_DOWN,
        MotionEvent.ACTION_POINTER_UP -> {
            // The router is looked up by activityServicePath. A result that is not an ActivityHook
            // is skipped.
            val activityHook = resolveRouter(UserSession.activityServicePath) as? ActivityHook
            activityHook?.onEnter(this)
            super.dispatchTouchEvent(ev)
        }
        else -> super.dispatchTouchEvent(ev)
    }

    override fun renderState(state: LiveDataEvent) {
        if (!::mStateBinding.isInitialized) return

        val isHide = state is LiveDataEvent.Hide
        // Set for every state: transparent only for Hide, white for all others, including Loading
        // and NoData.
        mStateBinding.decorview.setBackgroundResource(if (isHide) android.R.color.transparent else android.R.color.white)
        val isError = state is LiveDataEvent.Error
        if (isError || state is LiveDataEvent.NoNetwork) {
            // Error and NoNetwork show the same three widgets and hide binding.root; NoNetwork
            // picks the network image and text, and Error picks the server ones.
            val isLocalNetExp = state is LiveDataEvent.NoNetwork
            mStateBinding.ivState.setVisible()
            mStateBinding.tvState.setVisible()
            mStateBinding.btnRetry.setVisible()
            binding.root.setGone()
            mStateBinding.ivState.setImageResource(
                if (!isLocalNetExp) R.drawable.common_ic_state_server_error
                else R.drawable.common_ic_state_network_error
            )
            mStateBinding.tvState.text = getString(
                if (!isLocalNetExp) R.string.common_load_state_server_error
                else R.string.common_load_state_network_error)
            if (isError) {
                (state as LiveDataEvent.Error).throwable?.run {
                    val errMsg = message.orEmpty()
                    if (!TextUtils.isEmpty(errMsg)) {
                        showToast(errMsg)
                    }
                }
            }
        } else if (state is LiveDataEvent.Loading || state is LiveDataEvent.NoData) {
            // 如果是正在加载
        } else if (isHide) {
            // 默认状态，恢复正常的界面显示
            mStateBinding.ivState.setGone()
            mStateBinding.tvState.setGone()
            mStateBinding.btnRetry.setGone()
            // Hide is the only branch that shows binding.root again after an error.
            binding.root.setVisible()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shown on every create; in this class it is only removed in onDestroy, unless a subclass
        // calls hideSkeleton.
        showSkeleton()
        // Sticky observation delivers the last string posted even before this activity was
        // created, and each live instance receives it.
        LiveEventBus.get("StringEvent", String::class.java)
            .observeSticky(this, StickyStringObserver<String?>(this))
        // Each new non-null message calls addWaterMark again.
        AppConfig.instance.messageLiveData.observe(this) {
            if (it != null) addWaterMark(it)
        }
    }

    override fun onDestroy() {
        hideSkeleton()
        skeleton = null
        // The dialog is dismissed before super.onDestroy, while the activity window still exists.
        dismissLoading()
        super.onDestroy()
        InputMethodLeakFixer().fixInputMethodLeak(this)
    }

    override fun onResume() {
        super.onResume()
        // The router is looked up by developerServicePath. A result that is not a HostEnvironment
        // is skipped.
        val hostEnvironment = resolveRouter(UserSession.developerServicePath) as? HostEnvironment
        // Called on every resume, not only the first.
        hostEnvironment?.releaseSdk(this)
    }

    override fun onStop() {
        super.onStop()
        // onExit fires only when the app as a whole has left the foreground, not when moving
        // between its own activities.
        if (!ProcessUtils.isAppInForeground(this)) {
            val activityHook = resolveRouter(UserSession.activityServicePath) as? ActivityHook
            activityHook?.onExit(this)
        }
    }

    override fun onFoldChanged(
        isExpand: Boolean,
        foldState: FoldPosture,
        supportFold: Boolean
    ) {
        super.onFoldChanged(isExpand, foldState, supportFold)
        // The values are written to the shared AppConfig singleton, so the last activity to
        // receive a fold change decides them app-wide.
        with(AppConfig.instance) {
            isUseProxy = supportFold
            isSignedIn = isExpand
        }
    }

    override fun applyRequestedOrientation(): Long = super.applyRequestedOrientation()

    /**
     * Builds a new ImmersionBar on every call; subclasses change the colours by overriding
     * getStatusBarColor and getBackgroundColor.
     */
    override fun onViewBound() {
        immersionBar = ImmersionBar
            .with(this)
            .fitsSystemWindows(isNotHuawei())
            .statusBarColor(getStatusBarColor())
            .navigationBarColor(getBackgroundColor())
            .autoDarkModeEnable(true)
        immersionBar?.init()
    }


    /**
     * disMiss loadingDialog
     */
    open fun dismissLoading() {
        // Dismissing runs the listener set in showLoading, which also clears the field and calls
        // onViewBound.
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Non-String and null values are ignored.
     */
    class StickyStringObserver<T>(private val activity: BaseActivity<*, *>?) : Observer<T> {

        override fun onChanged(t: T) {
            t ?: return
            if (t is String)
                activity?.onStringEvent(t)
        }
    }

    /**
     * No-op by default; subclasses override it to react to "StringEvent" posts.
     */
    protected open fun onStringEvent(event: String) {

    }

    /**
     * If waterMarkEnabled is false, nothing is drawn. If it is true, the watermark is drawn even
     * when AppConfig.isWatermarkEnabled is false. If it is null, isWatermarkEnabled decides. Empty
     * text draws nothing.
     */
    private fun addWaterMark(waterMask: String) {
        // global watermark enabled false disabled all
        if (waterMarkEnabled == false)
            return
        if (!AppConfig.instance.isWatermarkEnabled && waterMarkEnabled != true)
            return
        if (TextUtils.isEmpty(waterMask))
            return
        // Draws the text at size 12, rotated -45 degrees, with alpha 0x0D (13 of 255);
        // binding.root must be a ViewGroup or the cast throws.
        Watermark
            .getInstance()
            .withText(waterMask)
            .withColor(Color.TRANSPARENT)
            .withTextSize(12f)
            .withRotation(-45f)
            .withAlpha(0x0D)
            .addWatermark(
                binding.root.context,
                binding.root as ViewGroup
            ) { params ->
                params.topMargin = contentMargin?.top ?: dpToPxInt(42f)
                params.bottomMargin = contentMargin?.bottom ?: 0
                params.leftMargin = contentMargin?.left ?: 0
                params.rightMargin = contentMargin?.right ?: 0
            }
    }
}
