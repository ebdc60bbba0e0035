package com.quadevel.doctor.managers

import android.view.View

/**
 * The visibility the home screen gives the tiles, banner and header it shows.
 */
object ViewManager {
    @JvmStatic
    fun getVisibilityState(): Int = View.VISIBLE
}
