package app.loadmore

import android.view.View
import android.view.ViewGroup
import com.chad.library.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import ui.layout.inflateView

/**
 * Builds the load-more footer from the library layout and returns, by id, the child view for each
 * of the loading, fail, complete and end states.
 */
class DefaultLoadMoreView : LoadMoreView() {
    override fun onCreateView(parent: ViewGroup): View = parent.inflateView(R.layout.brvah_quick_view_load_more)
    override fun loadingView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_loading_view)
    override fun loadFailView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_load_fail_view)
    override fun loadCompleteView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_load_complete_view)
    override fun loadEndView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_load_end_view)
}
