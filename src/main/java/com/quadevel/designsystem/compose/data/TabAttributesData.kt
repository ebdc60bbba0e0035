/*
 * Bundles the settings for a row of tabs: a navigation controller, tab labels, style and alignment
 * defaults, selection state, optional drawables and colour, a click callback and a hide flag.
 */
package com.quadevel.designsystem.compose.data

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavHostController
import com.quadevel.designsystem.compose.molecules.TabStyle

/**
 * selectedTabIndex defaults to 0, the first entry of tabsList; the other selection fields are var,
 * so they can be reassigned after construction.
 */
internal data class TabAttributesData(
        val navController: NavHostController,
        var tabsList: List<String>,
        val tabStyle: TabStyle = TabStyle.H4C,
        val tabTextAlignment: TextAlign = TextAlign.Center,
        var selectedTabIndex: Int = 0,
        var selectedTabDrawable: Int? = null,
        var selectedTabTextColor: Color? = null,
        var unSelectedTabDrawable: Int? = null,
        var onTabClick: (Int) -> Unit,
        val hideTab: Boolean? = false
)
