/*
 * Builds a sample tab row with three fixed tab titles, plus an empty navigation destination.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.rememberNavController
import com.quadevel.designsystem.compose.data.TabAttributesData

@Composable
internal fun tabPreviewContent() {
    val tabList = listOf("Gaya Hidup & Rutinitas", "Komposisi Tubuh", "Kesehatan Metabolik")
    val tabStyle: TabStyle = TabStyle.H4C
    // rememberNavController keeps a single controller across recompositions, and the click handler
    // ignores the tab that was tapped.
    TabRowWithDynamicTabs(
        TabAttributesData(
            navController = rememberNavController(),
            tabsList = tabList,
            tabStyle = tabStyle,
            onTabClick = { _ ->
            },
        ),
    )
}

/**
 * Draws nothing for any back-stack entry.
 */
@Composable
internal fun AnimatedContentScope.tabNavigationContent(it: NavBackStackEntry) {
}
