/*
 * Tests FoldStateManager by making WindowInfoTracker emit one fixed WindowLayoutInfo, then
 * recording every (folded, posture, support) callback made for a new activity. A half-opened hinge
 * gives folded true and a posture chosen by its orientation. No display feature gives not folded,
 * FOLD_NORMAL and no support.
 */
package app.fold

import android.app.Activity
import android.graphics.Rect
import androidx.activity.ComponentActivity
import androidx.window.layout.DisplayFeature
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowInfoTrackerDecorator
import androidx.window.layout.WindowLayoutInfo
import kotlinx.coroutines.flow.flowOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FoldStateManagerTest {
    /**
     * A fake hinge: a zero-height line across x 0 to 1000 at y 500 that separates the screen and
     * occludes nothing. Only state and orientation vary between tests.
     */
    private fun hinge(state: FoldingFeature.State, orientation: FoldingFeature.Orientation) = object : FoldingFeature {
        override val bounds = Rect(0, 500, 1000, 500)
        override val isSeparating = true
        override val occlusionType = FoldingFeature.OcclusionType.NONE
        override val orientation = orientation
        override val state = state
    }

    private fun report(vararg features: DisplayFeature): List<Triple<Boolean, FoldPosture, Boolean>> {
        // Every tracker is decorated to emit one layout holding exactly the given features.
        WindowInfoTracker.overrideDecorator(object : WindowInfoTrackerDecorator {
            override fun decorate(tracker: WindowInfoTracker) = object : WindowInfoTracker {
                override fun windowLayoutInfo(activity: Activity) = flowOf(WindowLayoutInfo(features.toList()))
            }
        })
        val reports = mutableListOf<Triple<Boolean, FoldPosture, Boolean>>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // reports is returned right after the manager is built, so only callbacks made by then are
        // counted.
        FoldStateManager(activity, activity) { folded, posture, support -> reports += Triple(folded, posture, support) }
        return reports
    }

    /**
     * Resetting after each test keeps the fake tracker from reaching other tests.
     */
    @After
    fun resetTracker() = WindowInfoTracker.reset()

    @Test
    fun halfOpenedHingeReportsItsPosture() {
        // With a half-opened hinge, VERTICAL maps to FLAT_BOOK and HORIZONTAL to FLAT_TABLE_TOP,
        // both folded with support.
        assertEquals(listOf(Triple(true, FoldPosture.FLAT_BOOK, true)),
            report(hinge(FoldingFeature.State.HALF_OPENED, FoldingFeature.Orientation.VERTICAL)))
        assertEquals(listOf(Triple(true, FoldPosture.FLAT_TABLE_TOP, true)),
            report(hinge(FoldingFeature.State.HALF_OPENED, FoldingFeature.Orientation.HORIZONTAL)))
    }

    @Test
    fun noHingeReportsNormalOnAPlainPhone() {
        // An empty feature list stands for a phone without a hinge.
        assertEquals(listOf(Triple(false, FoldPosture.FOLD_NORMAL, false)), report())
    }
}
