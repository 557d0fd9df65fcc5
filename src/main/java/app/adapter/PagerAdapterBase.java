/*
 * Base for pager adapters: a subclass supplies the pager view, one listener-backed item per index,
 * the page count and, optionally, per-position page widths. Observers registered here are notified
 * through a single DataSetObservable. A subclass must call notifyDataSetChanged or
 * notifyDataSetInvalidated after its data changes, or registered observers keep stale state.
 */
package app.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class PagerAdapterBase {
    final private DataSetObservable mObservable = new DataSetObservable();

    public abstract PagerView createView(Context context);

    public abstract OnItemChangeListener createItem(Context context, int index);

    /**
     * 页面数量
     * @return 有效页面数量
     */
    public abstract int getCount();

    /**
     * 指定的页面宽度, 默认为1
     */
    public float getPageWidth(Context context, int position) {
        // Returns 1 for every position unless overridden.
        return 1;
    }

    public final void notifyDataSetChanged() {
        mObservable.notifyChanged();
    }

    public final void notifyDataSetInvalidated() {
        mObservable.notifyInvalidated();
    }

    public final void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }
}
