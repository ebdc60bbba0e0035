/*
 * Pairs an app bar layout with its toolbar so both travel as one immutable value.
 */
package com.quadevel.doctor.online.home

import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout

data class NewHomeToolbarRoundingViews(
    val appBarLayout: AppBarLayout,
    val toolbar: Toolbar
)
