/*
 * Sealed set of user actions for the request view, each carrying only the data its handler needs.
 * Since every subclass is declared here, a when over RequestAction can be exhaustive without an
 * else branch.
 */
package com.wellelin.seakit.activity.request

import android.content.Context
import com.wellelin.seakit.entity.RequestCapture

sealed class RequestAction {

    data class SetSource(val source: String) : RequestAction()

    object ClearAll : RequestAction()

    data class ClickedCurl(val capture: RequestCapture) : RequestAction()

    data class ClipText(val text: String) : RequestAction()

    /**
     * Both preview actions carry a Context next to the text, and it stays referenced for as long
     * as the action object is kept.
     */
    data class JsonPreview(val context: Context, val text: String) : RequestAction()

    data class RequestTimePreview(val context: Context, val text: String) :
        RequestAction()

    data class ChangeFilterKey(val show: Boolean) : RequestAction()

    /**
     * Names the key by its Int position, not by a string as FilterKeyAction.ChangeFilterKey does.
     */
    data class UpdateFilterKey(val position: Int) : RequestAction()

    data class UpdateFilterText(val filterText: String) : RequestAction()

    data class RequestChange(val isChecked: Boolean) : RequestAction()
}
