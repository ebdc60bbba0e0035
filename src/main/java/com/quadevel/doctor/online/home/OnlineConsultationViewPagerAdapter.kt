/*
 * Pages come from TabManager. instantiateItem and destroyItem keep a map from position to
 * fragment, so getFragmentAt returns the fragment actually attached. That matters because
 * FragmentPagerAdapter reuses a fragment restored by the FragmentManager instead of calling
 * getItem.
 */
package com.quadevel.doctor.online.home

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.quadevel.doctor.consultation.util.TabManager

/**
 * Pages of the online consultation tabs, one per [TabManager] tab; remembers the fragment shown
 * at each position so the host can find the current one.
 */
open class OnlineConsultationViewPagerAdapter(
    fragmentManager: FragmentManager,
    private val tabManager: TabManager,
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = HashMap<Int, Fragment>()

    override fun getCount(): Int = tabManager.count

    override fun getItem(position: Int): Fragment = tabManager.getFragment(position)

    override fun getPageTitle(position: Int): CharSequence = tabManager.getTitle(position)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // After recreation, super returns the restored fragment rather than a new one from
        // getItem, so the map records the fragment that is really shown.
        val fragment = super.instantiateItem(container, position) as Fragment
        fragments[position] = fragment
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The entry is removed before super detaches the fragment, so getFragmentAt returns null
        // for a destroyed page.
        fragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    fun getFragmentAt(position: Int): Fragment? = fragments[position]
}
