package app.adapter;

import android.content.Context;
import android.widget.FrameLayout;

/** The container view a PagerAdapterBase creates to hold its pages. */
public abstract class PagerView extends FrameLayout {
    public PagerView(Context context) {
        super(context);
    }
}
