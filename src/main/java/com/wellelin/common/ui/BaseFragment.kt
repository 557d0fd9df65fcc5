/*
 * Base fragment that wraps each page in a shared state layout and, as renderState events arrive,
 * swaps the page content for error or no-network views with a retry button. getRootView inflates
 * that layout and wires retry to loadData, so renderState ignores events until it has run. Each
 * time the fragment becomes visible it reapplies status and navigation bar colors, and closing the
 * loading dialog triggers that again. After the view is created it shows placeholders and
 * subscribes to string events, bound to the view lifecycle, which subclasses receive through
 * onStringEvent.
 */
package com.wellelin.common.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.annotation.ColorRes
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wellelin.base.ktx.setThrottledClickListener
import com.wellelin.base.ktx.setGone
import com.wellelin.base.ktx.setVisible
import com.wellelin.base.mvvm.view.BaseFrameFragment
import com.wellelin.base.mvvm.viewmodel.BaseViewModel
import com.wellelin.base.utils.LiveDataEvent
import com.wellelin.base.utils.showToast
import com.wellelin.common.R
import com.wellelin.dialog.DialogBuilder
import app.ui.binding.CommonLayoutStateBinding
import me.samlss.broccoli.Broccoli

abstract class BaseFragment<VB : ViewBinding, VM : BaseViewModel> : BaseFrameFragment<VB, VM>() {
    /**
     * 根页面状态
     */
    protected lateinit var mStateBinding: CommonLayoutStateBinding

    /**
     * Placeholder helper: shown when the view is created and cleared again by showPlaceholder.
     */
    protected var broccoli : Broccoli = Broccoli()

    /**
     * 加载对话框
     */
    var loadingDialog: Dialog? = null

    /**
     * Subclasses override these color resources; onVisible applies them every time it runs.
     */
    @get:ColorRes
    protected open val navigationBarColor: Int
        get() = android.R.color.white

    @get:ColorRes
    protected open val statusBarColor: Int
        get() = android.R.color.white

    /**
     * 设置状态栏与导航栏
     */
    override fun onVisible() {
        // Skips the bar setup unless the fragment is added to a live activity, since that setup
        // needs the host activity.
        if (isAdded && activity != null && !isDetached) {
            ImmersionBar.with(this)
                .fitsSystemWindows(isImmersionBarEnabled)
                .statusBarColor(statusBarColor)
                .navigationBarColor(navigationBarColor)
                .autoDarkModeEnable(true)
                .init()
        }
    }

    protected open val isImmersionBarEnabled: Boolean
        /**
         * 是否需要沉浸式状态栏
         * 默认开启， 需要关闭的子类重写
         */
        get() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPlaceholder()
        val observable = LiveEventBus.get("StringEvent", String::class.java)
        // Sticky: the last string posted before this view existed is still delivered to
        // onStringEvent, tied to the view's lifecycle.
        observable.observeSticky(viewLifecycleOwner, StringEventObserver(this))
    }

    protected open fun initPlaceholder() {
        broccoli.show()
    }

    open fun loading(cancelable: Boolean = true) {  //等待对话框
        // Only one loading dialog exists at a time: while one is referenced, further calls do
        // nothing, even with a different cancelable value.
        if (loadingDialog == null) {
            val builder = DialogBuilder()
                .withLayoutResId(R.layout.common_dialog_loading)
                .withCancelViewId(R.id.root_view)
                .withConfirmViewId(R.id.content_view)
                .withCancelable(cancelable) // 点击返回键处理
                .withCanceledOnTouchOutside(cancelable) //点击外部处理
                .withThemeResId(R.style.CommonProgressDialog)
                .withImmersionBarEnabled(false)
            // requireActivity throws when the fragment is not attached, so this must only be
            // called while the fragment is added.
            loadingDialog = builder.create(requireActivity())
            // The listener runs however the dialog closes, including back press, outside touch
            // when cancelable, or dismissLoading, and it clears the field and reapplies the bar
            // colors.
            loadingDialog?.setOnDismissListener { di: DialogInterface -> onDialogDismiss(di) }
            loadingDialog?.show()
        }
    }

    protected open fun showPlaceholder() {
        broccoli.removeAllPlaceholders()
    }


    open fun dismissLoading() {  // 等待对话框消失
        loadingDialog?.dismiss()
        // Clearing the field lets the next loading call build a fresh dialog; with no dialog the
        // dismiss step is skipped.
        loadingDialog = null
    }

    /**
     * 加载等待进度框消失
     *
     * @param di
     */
    private fun onDialogDismiss(di: DialogInterface) {
        loadingDialog = null
        onVisible()
    }

    /**
     * 根页面的显示处理逻辑
     *
     * @param state
     */
    override fun renderState(state: LiveDataEvent) {
        // mStateBinding is assigned only in getRootView, so any state that arrives before then is
        // dropped.
        if (!::mStateBinding.isInitialized) return
        // Hide makes the wrapper transparent; every other state, including Loading and NoData,
        // paints it white.
        mStateBinding.decorview.setBackgroundResource(if (state is LiveDataEvent.Hide) android.R.color.transparent else android.R.color.white)
        val isStateView = state is LiveDataEvent.Error || state is LiveDataEvent.NoNetwork
        mStateBinding.apply {
            if (isStateView) {
                val isNetworkError = state is LiveDataEvent.NoNetwork
                ivState.setVisible()
                tvState.setVisible()
                btnRetry.setVisible()
                binding?.root?.setGone()
                ivState.setImageResource(if (isNetworkError) R.drawable.common_ic_state_network_error else R.drawable.common_ic_state_server_error)
                tvState.text = getString(if (isNetworkError) R.string.common_load_state_network_error else R.string.common_load_state_server_error)

                // Example: an Error whose throwable message is "timeout" shows the server error
                // image and text and also toasts "timeout"; a null or empty message shows no
                // toast.
                if (state is LiveDataEvent.Error) {
                    val message: String = state.throwable?.message ?: ""
                    if (!TextUtils.isEmpty(message)) {
                        showToast(message)
                    }
                }
            } else {
                // Loading and NoData leave visibility as it was, so only Hide brings the page
                // content back.
                when (state) {
                    is LiveDataEvent.Loading, is LiveDataEvent.NoData -> {}
                    is LiveDataEvent.Hide -> {
                        ivState.setGone()
                        tvState.setGone()
                        btnRetry.setGone()
                        binding?.root?.setVisible()
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * 重试
     */
    private fun onRetryClick(view: View?) {
        loadData()
    }

    override fun getRootView(): View? {
        mStateBinding = CommonLayoutStateBinding.inflate(layoutInflater)
        // Retry reruns loadData through onRetryClick; the state views stay until a later
        // renderState call changes them.
        mStateBinding.btnRetry.setThrottledClickListener {
            onRetryClick(it)
        }
        return mStateBinding.root
    }

    protected open fun onStringEvent(message: String) {
    }

    /**
     * Stores an arbitrary tag and returns the fragment for chaining; extraTag can be set only
     * through this method.
     */
    fun setTag(tag: Any): BaseFragment<*, *> {
        this.extraTag = tag
        return this
    }

    var extraTag: Any? = null
        private set

    /**
     * Forwards each posted string to the fragment's onStringEvent, which does nothing unless a
     * subclass overrides it.
     */
    class StringEventObserver(private val fragment: BaseFragment<*, *>) : Observer<String> {
        override fun onChanged(s: String) {
            s?.run { fragment.onStringEvent(s) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
