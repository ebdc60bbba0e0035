/*
 * Supplies the tab pages of a ViewPager, taking the count, titles and fragments from TabManager.
 * It also keeps a map from position to live fragment so callers can reach the page at an index.
 * The map gains an entry whenever FragmentStatePagerAdapter creates or restores a page. The entry
 * is removed when that page is destroyed. Only the current page is resumed.
 */
package com.quadevel.doctor.consultation.detail.presentation

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.quadevel.doctor.consultation.util.TabManager

/**
 * Adapter class for chats page
 */
class DoctorChatPagerAdapter(fm: FragmentManager, private val tabManager: TabManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Holds only pages that are currently instantiated. Destroyed or never-built positions have no
     * entry.
     */
    private val fragmentReference: SparseArray<Fragment> = SparseArray()

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
        fragmentReference.remove(position)
    }

    override fun getCount(): Int {
        return tabManager.count
    }

    /**
     * Returning POSITION_NONE for every page makes notifyDataSetChanged drop and rebuild all
     * pages, so changes to TabManager's tabs appear.
     */
    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabManager.getTitle(position)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // super may return a fragment restored from saved state without calling getItem. Storing
        // the result here also covers those restored pages.
        val item = super.instantiateItem(container, position) as Fragment
        fragmentReference.put(position, item)
        return item
    }

    override fun getItem(position: Int): Fragment {
        // This fragment is stored here, and instantiateItem then stores the same object again at
        // the same position.
        val current = tabManager.getFragment(position)
        fragmentReference.put(position, current)
        return current
    }

    /**
     * Get the current fragment at any index
     * @param pos Index as int
     */
    fun getFragmentAt(pos: Int): Fragment? {
        // Returns null when the page at pos is not instantiated at the moment.
        return fragmentReference.get(pos)
    }
}
