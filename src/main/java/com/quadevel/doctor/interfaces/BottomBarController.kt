package com.quadevel.doctor.interfaces

/**
 * Switches the bottom bar of the host activity to a tab.
 */
interface BottomBarController {
    fun selectTab(tab: Int)
}
