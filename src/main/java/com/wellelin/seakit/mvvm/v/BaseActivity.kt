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
     * the first read.
     */
    protected val binding: VB by lazy(LazyThreadSafetyMode.NONE) {
        return@lazy createViewBinding()
    }
    protected val mBinding: VB get() = binding

    // 创建ViewBinding
    abstract fun createViewBinding(): VB

    // 创建ViewModel
    protected abstract fun createViewModel(): VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 状态栏背景颜色
        window.statusBarColor = ContextCompat.getColor(this@BaseActivity, android.R.color.white)
        // 状态栏字体颜色
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // The content view is set before initViews, so views are attached when subclasses use
        // them.
        setContentView(binding.root)
        // Order matters: views first, then data, then observers, then the first request.
        binding.initViews()
        binding.setupViews()
        binding.setupListeners()
        initData()
        initObservers()
        initObserve()
        initRequest()
    }

    /**
     * 初始化页面布局
     */
    protected open fun VB.initViews() {}

    protected open fun VB.setupViews() {}

    protected open fun VB.setupListeners() {}

    /**
     * 初始化页面数据
     */
    protected open fun initData() {}

    /**
     * 初始化页面观察者
     */
    protected open fun initObservers() {}

    protected open fun initObserve() {}

    protected open fun initRequest() {}
}
