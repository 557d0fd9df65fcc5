/*
 * Lets a subclass supply an optional StatusLayer that restores state after creation and writes
 * into the outgoing bundle before the framework saves.
 */
package com.wellelin.base.mvvm.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import status.StatusLayer

/**
 * 将状态的保存与恢复交给可选的 StatusLayer
 */

open class BaseFrameStatusActivity  : AppCompatActivity() {

    private var statusLayer: StatusLayer? = null

    protected open fun createStatusLayer(): StatusLayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        statusLayer = createStatusLayer()

        // restoreState gets a null bundle on a fresh start.
        statusLayer?.restoreState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        statusLayer?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

}
