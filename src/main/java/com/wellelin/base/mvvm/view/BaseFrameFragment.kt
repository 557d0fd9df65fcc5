/*
 * Provides a fragment base that inflates the subclass's ViewBinding, places its root in the view,
 * passes the view model's state events to renderState and hands lazy loading to loadData.
 * onCreateView creates the binding and picks the root. onViewCreated then runs initViews,
 * subscribes to state and calls observeData. onDestroyView drops the binding again, so viewBinding
 * can only be read between those callbacks.
 */
package com.wellelin.base.mvvm.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import app.fragment.LazyLoadFragment
import com.wellelin.base.mvvm.viewmodel.BaseViewModel
import com.wellelin.base.utils.ViewBindingInflater
import kotlinx.coroutines.cancel

abstract class BaseFrameFragment<VB : ViewBinding,VM : BaseViewModel>  : LazyLoadFragment(), FrameView<VB> {
    /**
     * Null outside the view lifecycle: it is set in onCreateView and cleared in onDestroyView.
     */
    protected var binding:VB? = null

    override fun load() {
        loadData()
    }

    fun cancelScopes(){
        lifecycleScope.coroutineContext.cancel()
        getViewModel().viewModelScope.coroutineContext.cancel()
    }

    /**
     * Throws if read before onCreateView or after onDestroyView, because binding is null then.
     */
    protected open val viewBinding:VB get() = binding!!

    /**
     * When getRootView returns a ViewGroup, the binding root is added to it, filling both
     * dimensions, and that group becomes the fragment view; otherwise the binding root itself is
     * returned.
     */
    protected fun attachBindingRoot(): View? {
        val rootView = getRootView()
        return when (rootView) {
            is ViewGroup -> {
                val params = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
                rootView.addView(viewBinding.root, params)
                rootView
            }
            else -> binding?.root
        }
    }

    open fun onVisible() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ViewBindingInflater.inflate(javaClass, layoutInflater)
        return attachBindingRoot()
    }

    protected abstract fun getViewModel(): VM

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // onVisible runs only when the fragment is shown again, not when it becomes hidden.
        if(!hidden) onVisible()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { it.initViews() }
        // Null events are skipped; observing with viewLifecycleOwner stops delivery once the view
        // is destroyed.
        getViewModel().stateLiveData.observe(viewLifecycleOwner) { it?.let { liveDataEvent -> renderState(liveDataEvent) } }
        observeData()
    }
}
