package com.quadevel.doctor.consultation.util

import androidx.fragment.app.Fragment

/**
 * The tabs of a pager, in the order they were added, each under a tag so callers can find a
 * tab's position by its tag.
 */
class TabManager {

    /**
     * One tab: the fragment it shows and its title.
     */
    interface TabItem {
        fun getFragment(): Fragment
        fun getTitle(position: Int): CharSequence
    }

    private val tabs = mutableListOf<Pair<String, TabItem>>()

    val count: Int
        get() = tabs.size

    fun addTab(tabItem: TabItem, tag: String) {
        tabs.add(tag to tabItem)
    }

    fun getFragment(position: Int): Fragment = tabs[position].second.getFragment()

    fun getTitle(position: Int): CharSequence = tabs[position].second.getTitle(position)

    /**
     * The position of the tab added under [tag], or -1 when there is none.
     */
    fun getTabIndex(tag: String): Int = tabs.indexOfFirst { it.first == tag }
}
