/*
 * Shrinks ViewPager pages as they move off center: scale falls linearly with the page's distance
 * from center but never below 0.85, and the centered page (position 0) is kept at full size.
 */
package app.ui.pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85F;

    @Override
    public void transformPage(View view, float position) {
        final float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        if (position != 0) {
            view.setScaleX(scale);
            view.setScaleY(scale);
        } else {
            view.setScaleX(1);
            view.setScaleY(1);
        }
    }
}
