/*
 * Searches the direct children of a view group, in index order, and returns the first view
 * anywhere in a child's subtree with the given id, cast to the caller's type, or null.
 */
package app.ui.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

public class ViewFinder {
    private ViewFinder() {}

    @Nullable
    public static <T extends View> T findChildView(View parent,
            @IdRes int resId) {
        if (!(parent instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) parent;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            // The child's own findViewById also matches the child itself, but the parent's own id
            // is never checked.
            View child = group.getChildAt(i).findViewById(resId);
            if (child != null) {
                return (T) child;
            }
        }
        return null;
    }
}
