/*
 * Declares the callbacks that BaseFrameFragment drives: binding setup, data loading and
 * observation, root choice and state rendering.
 */
package com.wellelin.base.mvvm.view

import android.view.View
import androidx.viewbinding.ViewBinding
import com.wellelin.base.utils.LiveDataEvent

interface FrameView<VB : ViewBinding> {
    fun loadData()
    fun observeData()
    fun VB.initViews()

    fun getRootView(): View?

    fun renderState(state: LiveDataEvent)
}
