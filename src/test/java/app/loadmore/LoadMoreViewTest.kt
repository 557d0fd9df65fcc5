/*
 * Checks that the default load-more footer shows exactly the one child view tied to each
 * LoadMoreStatus value, and hides the other three with GONE rather than INVISIBLE.
 */
package app.loadmore

import android.view.View
import android.widget.FrameLayout
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoadMoreViewTest {
    @Test
    fun footerShowsOnlyTheViewOfEachState() {
        val footer = DefaultLoadMoreView()
        // The holder wraps the inflated footer, so the four view lookups and convert act on the
        // same view instances.
        val holder = BaseViewHolder(footer.onCreateView(FrameLayout(RuntimeEnvironment.getApplication())))
        val views = mapOf(
            LoadMoreStatus.Loading to footer.loadingView(holder),
            LoadMoreStatus.Fail to footer.loadFailView(holder),
            LoadMoreStatus.Complete to footer.loadCompleteView(holder),
            LoadMoreStatus.End to footer.loadEndView(holder),
        )
        for (status in LoadMoreStatus.values()) {
            footer.convert(holder, status)
            // The message names the pair that failed, for example Loading/End.
            views.forEach { (s, v) -> assertEquals("$status/$s", if (s == status) View.VISIBLE else View.GONE, v.visibility) }
        }
    }
}
