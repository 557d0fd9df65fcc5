/*
 * Shows a fixed list of ready-made views as ViewPager pages. instantiateItem adds the view at that
 * position to the pager and returns it as the page key, and isViewFromObject matches keys by
 * equality. destroyItem removes the view again but skips positions beyond the current list. Saved
 * state is always null and restoring does nothing. setViews swaps the list without notifying the
 * pager.
 */
package com.wellelin.common.adapter

import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class ViewListPagerAdapter(private var views: List<View>) : PagerAdapter() {

    override fun getCount(): Int {
        return views.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
    }

    override fun saveState(): Parcelable? {
        return null
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        if (position < views.size) {
            (container as ViewPager).removeView(views[position])
        }
    }

    override fun finishUpdate(container: View) {
        super.finishUpdate(container)
    }

    override fun finishUpdate(container: ViewGroup) {
        super.finishUpdate(container)
    }

    override fun instantiateItem(container: View, position: Int): Any {
        (container as ViewPager).addView(views[position], 0)
        return views[position]
    }

    override fun startUpdate(container: View) {
        super.startUpdate(container)
    }

    override fun startUpdate(container: ViewGroup) {
        super.startUpdate(container)
    }

    fun <T : View> getViewAt(position: Int): T {
        return views[position] as T
    }

    fun getViews() = views

    fun setViews(views: List<View>) {
        this.views = views
    }
}
