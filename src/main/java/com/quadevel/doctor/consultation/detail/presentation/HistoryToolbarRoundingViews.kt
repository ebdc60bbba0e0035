package com.quadevel.doctor.consultation.detail.presentation

import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout

/**
 * EN: Groups the AppBarLayout and Toolbar views.
 * ID: Mengelompokkan view AppBarLayout dan Toolbar.
 */
data class HistoryToolbarRoundingViews(
    val appBarLayout: AppBarLayout,
    val toolbar: Toolbar,
)
