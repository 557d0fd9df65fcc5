/*
 * Gives a ViewPager one inflated page per entry of titles. instantiateItem adds the page's root
 * view to the container and returns that same view as the page key. isViewFromObject and
 * destroyItem both depend on that key being the view.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import scan.ui.binding.ViewTypeBinding

/** One page per scan type; each page is the type's title. */
class ScanTypeAdapter(private val context: Context, private val titles: Array<String>) : PagerAdapter() {

    override fun getCount(): Int = titles.size

    /**
     * The identity check holds because instantiateItem returns the root view itself as the page
     * key.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding = ViewTypeBinding.inflate(LayoutInflater.from(context), container, false)
        binding.tvType.text = titles[position]
        // The binding inflates with attachToParent false, so the view has to be added here before
        // it is returned.
        container.addView(binding.root)
        return binding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
