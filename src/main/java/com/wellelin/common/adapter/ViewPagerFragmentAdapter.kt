/*
 * Serves a fixed list of fragments to a ViewPager by index, with an optional parallel list of
 * titles.
 */
package com.wellelin.common.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * <p/>ViewPager适配器
 */
class ViewPagerFragmentAdapter<T : Fragment>(fm: FragmentManager, private var views: List<T>, private var titles: List<String>?) :
	FragmentPagerAdapter(fm) {

	override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
		super.destroyItem(container, position, obj)
	}

	override fun getCount(): Int {
		return views.size
	}

	override fun getItem(position: Int): Fragment {
		return views[position]
	}

	override fun getPageTitle(position: Int): String? {
		// A null or empty title list, or a position past its end, yields null; with 3 fragments
		// and 2 titles, page 2 has no title.
		return titles?.takeIf { it.isNotEmpty() && position < it.size }?.get(position)
	}
}
