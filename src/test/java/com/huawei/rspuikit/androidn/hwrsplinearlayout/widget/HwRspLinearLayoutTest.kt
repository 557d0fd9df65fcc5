/*
 * Checks how the layout places four 100x50 children in a vertical layout with rspEnable set, on a
 * screen configured as 1100dp by 1240dp at xhdpi. When the package manager reports the hinge angle
 * sensor feature, the children are expected to sit two to a row. Otherwise they stay in a single
 * column.
 */
package com.huawei.rspuikit.androidn.hwrsplinearlayout.widget

import android.content.pm.PackageManager
import android.view.View
import android.widget.LinearLayout
import com.selnovio.android.magic.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1100dp-h1240dp-xhdpi")
class HwRspLinearLayoutTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun laidOut(): List<View> {
        // rspEnable is passed as an XML attribute, the way a layout file would set it.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.rspEnable, "true").build()
        val layout = HwRspLinearLayout(app, attrs).apply { orientation = LinearLayout.VERTICAL }
        val children = List(4) { View(app).also { layout.addView(it, LinearLayout.LayoutParams(100, 50)) } }
        // The width is exactly 1000 px and the height is unspecified, so the layout chooses its
        // own height, which the next line then uses.
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        layout.layout(0, 0, 1000, layout.measuredHeight)
        return children
    }

    @Test
    fun unfoldedFullScreenFoldableLaysChildrenInAGrid() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE, true)
        val tops = laidOut().map { it.top }
        // The tops 0, 0, 50, 50 mean two rows of two children, each row 50 px tall.
        assertEquals(listOf(0, 0, 50, 50), tops)
    }

    @Test
    fun otherDevicesKeepAColumn() {
        val tops = laidOut().map { it.top }
        // Each top steps by the 50 px child height, so there is one child per row.
        assertEquals(listOf(0, 50, 100, 150), tops)
    }
}
