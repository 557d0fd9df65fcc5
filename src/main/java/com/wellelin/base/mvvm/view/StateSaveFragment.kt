/*
 * Lets a subclass supply a StatusLayer, which is created once the view exists, restores from the
 * saved bundle and later writes into the outgoing bundle.
 */
package com.wellelin.base.mvvm.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import status.StatusLayer

/**
 *说明：Base Fragment
 */
open class StateSaveFragment : Fragment() {
    private var stateHelper: StatusLayer? = null
    protected open fun createStateHelper(): StatusLayer? {
        return null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Nothing is saved if this runs before onViewCreated or when createStateHelper returns
        // null.
        stateHelper?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        stateHelper = createStateHelper()
        stateHelper?.restoreState(savedInstanceState)
    }
}
