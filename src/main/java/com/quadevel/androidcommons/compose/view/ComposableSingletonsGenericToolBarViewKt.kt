/*
 * Holds one composable lambda that draws the default-theme MoreVert icon, stored as a single value
 * that all callers share.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object ComposableSingletonsGenericToolBarViewKt {

    val moreVertIcon: @Composable () -> Unit = {
        Icon(Icons.Default.MoreVert, contentDescription = "")
    }
}
