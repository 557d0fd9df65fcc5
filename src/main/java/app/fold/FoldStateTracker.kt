/*
 * Maps a WindowLayoutInfo to a FoldPosture and keeps the last result in the process-wide
 * currentState, which isNormal reads. updateState uses the first FoldingFeature among the display
 * features, and it gives FOLD_NORMAL when there are no features or no folding feature. A FLAT or
 * HALF_OPENED feature goes through resolveFlatPosture, which classifies it by state, orientation
 * and isSeparating.
 */
package app.fold

import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowLayoutInfo

object FoldStateTracker {
    @JvmStatic
    var currentState: FoldPosture = FoldPosture.FOLD_NORMAL

    fun updateState(windowLayoutInfo: WindowLayoutInfo?, isSpecial: Boolean = false): FoldPosture {
        val features = windowLayoutInfo?.displayFeatures
        val state = if (features.isNullOrEmpty()) {
            FoldPosture.FOLD_NORMAL
        } else {
            // Display features that are not folding features are skipped, and only the first
            // FoldingFeature counts if several are present.
            val display = features.firstNotNullOfOrNull { it as? FoldingFeature }
            display?.let {
                resolveState(
                    it.state == FoldingFeature.State.FLAT || it.state == FoldingFeature.State.HALF_OPENED,
                    isSpecial,
                    it
                )
            } ?: FoldPosture.FOLD_NORMAL
        }
        // This is written on every call, including null input, so currentState returns to
        // FOLD_NORMAL when the features go away.
        currentState = state
        return state
    }



    private fun resolveState(
        isHalfOpenOrFlat: Boolean,
        isSpecial: Boolean,
        display: FoldingFeature
    ): FoldPosture {
        return if (isHalfOpenOrFlat) {
            resolveFlatPosture(isSpecial, display)
        } else {
            FoldPosture.FOLD_NORMAL
        }
    }
    @JvmStatic
    val isNormal:Boolean  get() = currentState == FoldPosture.FOLD_NORMAL

    private fun isVerticalHalfOpened(feature: FoldingFeature?): Boolean {
        return feature?.state == FoldingFeature.State.HALF_OPENED &&
                feature.orientation == FoldingFeature.Orientation.VERTICAL
    }

    private fun isFolded(foldingFeature: FoldingFeature?): Boolean {
        return foldingFeature?.state == FoldingFeature.State.FLAT &&
                foldingFeature.isSeparating
    }

    private fun isHorizontalHalfOpened(feature: FoldingFeature?): Boolean {
        return feature?.state == FoldingFeature.State.HALF_OPENED &&
                feature.orientation == FoldingFeature.Orientation.HORIZONTAL
    }

    /**
     * A FLAT separating fold maps by orientation: HORIZONTAL gives table-top and anything else
     * gives book. A non-separating fold gives FLAT_NORMAL.
     */
    private fun resolveFlatState(display: FoldingFeature): FoldPosture {
        // The half-opened checks come before isFolded. For example, HALF_OPENED with VERTICAL
        // orientation gives FLAT_BOOK, and HALF_OPENED with HORIZONTAL gives FLAT_TABLE_TOP.
        return when {
            isVerticalHalfOpened(display) -> FoldPosture.FLAT_BOOK
            isHorizontalHalfOpened(display) -> FoldPosture.FLAT_TABLE_TOP
            isFolded(display) ->
                if (display.orientation == FoldingFeature.Orientation.HORIZONTAL) FoldPosture.FLAT_TABLE_TOP else FoldPosture.FLAT_BOOK
            else -> FoldPosture.FLAT_NORMAL
        }
    }

    /**
     * When isSpecial is false, every FLAT or HALF_OPENED feature gives FLAT_NORMAL. FoldStateManager
     * passes true.
     */
    private fun resolveFlatPosture(isSpecial: Boolean, display: FoldingFeature): FoldPosture {
        return when {
            !isSpecial -> FoldPosture.FLAT_NORMAL
            else -> resolveFlatState(display)
        }
    }

}
