package com.quadevel.eprescription.util

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Fragment helpers for the module's activities.
 */
object ActivityUtils {

    /**
     * Adds [fragment] to the container [frameId] and commits at once.
     */
    @JvmStatic
    fun addFragment(fragmentManager: FragmentManager, fragment: Fragment, @IdRes frameId: Int) {
        fragmentManager.beginTransaction()
            .add(frameId, fragment)
            .commit()
    }
}
