package com.quadevel.doctor.online.home

/**
 * The host activity's bottom tabs: a fragment asks it to switch to a tab.
 */
interface TabChangeListener {
    fun selectTab(tab: Int)
}
