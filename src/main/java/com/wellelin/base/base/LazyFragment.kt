package com.wellelin.base.base

import android.app.Fragment

/**
 * 懒加载的 Fragment
 */
abstract class LazyFragment : Fragment() {

    private var loaded = false

    override fun onDestroyView() {
        super.onDestroyView()
        // Reset so a recreated view loads its data again.
        loaded = false
    }

    override fun onResume() {
        super.onResume()
        // Runs once per view. A hidden fragment waits until it is shown.
        if (!loaded && !isHidden) {
            loadData()
            loaded = true
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && !loaded && isResumed) {
            loadData()
            loaded = true
        }
    }

    /**
     * 子 Fragment 只需要实现该方法用于加载数据
     */
    abstract fun loadData()
}
