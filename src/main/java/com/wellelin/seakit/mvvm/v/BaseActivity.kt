package com.wellelin.seakit.mvvm.v

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding

abstract class BaseActivity<VB : ViewBinding, VM : ViewModel> : AppCompatActivity() {

    /**
     * The binding is not synchronized, so it must only be read on the main thread. It is built on
     * the first getBinding() call.
     */
    private val binding: VB by lazy(LazyThreadSafetyMode.NONE) {
        return@lazy createViewBinding()
    }

    // 创建ViewBinding
    abstract fun createViewBinding(): VB

    // 创建ViewModel
    protected abstract fun createViewModel(): VM

    protected fun getBinding(): VB {
        return binding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 状态栏背景颜色
        window.statusBarColor = ContextCompat.getColor(this@BaseActivity, android.R.color.white)
        // 状态栏字体颜色
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // The content view is set before initViews, so views are attached when subclasses use
        // them.
        setContentView(getBinding().root)
        // Order matters: views first, then data, then observers.
        initViews(getBinding())
        initData()
        initObservers()
    }

    /**
     * 初始化页面布局
     */
    abstract fun initViews(binding: VB)

    /**
     * 初始化页面数据
     */
    abstract fun initData()

    /**
     * 初始化页面观察者
     */
    abstract fun initObservers()
}
