/*
 * ViewPager adapter whose page keys are the given views themselves: instantiateItem adds the
 * position's view and returns it, isViewFromObject matches by identity, and destroyItem removes
 * that view, so each page reuses one view object.
 */
package cn.com.pelrara.publicinspectegova.mvp.ui.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * Pages of the first-run guide: one prepared view per page.
 */
class GuidePagerAdapter(private val views: List<View>) : PagerAdapter() {

    override fun getCount(): Int = views.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(views[position])
    }
}
