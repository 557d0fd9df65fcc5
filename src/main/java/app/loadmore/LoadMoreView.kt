/*
 * A base for load-more footers. Subclasses create the footer view and supply four child views, for
 * loading, failure, complete and end. convert shows the child that matches the given status and
 * hides the others with GONE.
 */
package app.loadmore

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The load-more footer: one view per [LoadMoreStatus], of which [convert] shows only the current
 * one.
 */
abstract class LoadMoreView {
    abstract fun onCreateView(parent: ViewGroup): View
    abstract fun loadingView(holder: BaseViewHolder): View
    abstract fun loadFailView(holder: BaseViewHolder): View
    abstract fun loadCompleteView(holder: BaseViewHolder): View
    abstract fun loadEndView(holder: BaseViewHolder): View

    /**
     * Each of the four views is set visible or gone on every bind, so a recycled holder never
     * keeps a view from an earlier status. A status that matches none of the four hides them all.
     */
    open fun convert(holder: BaseViewHolder, status: LoadMoreStatus) {
        loadingView(holder).visibility = if (status == LoadMoreStatus.Loading) View.VISIBLE else View.GONE
        loadFailView(holder).visibility = if (status == LoadMoreStatus.Fail) View.VISIBLE else View.GONE
        loadCompleteView(holder).visibility = if (status == LoadMoreStatus.Complete) View.VISIBLE else View.GONE
        loadEndView(holder).visibility = if (status == LoadMoreStatus.End) View.VISIBLE else View.GONE
    }
}
