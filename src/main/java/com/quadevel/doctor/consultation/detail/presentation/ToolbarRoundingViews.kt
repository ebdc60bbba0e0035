/*
 * Bundles the app bar layout, toolbar and toolbar content view into one value passed together.
 */
package com.quadevel.doctor.consultation.detail.presentation

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout

internal data class ToolbarRoundingViews(
    val appBarLayout: AppBarLayout,
    val toolbar: Toolbar,
    val toolbarContent: View,
)
