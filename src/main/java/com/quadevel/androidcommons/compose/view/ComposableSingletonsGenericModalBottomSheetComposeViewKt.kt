/*
 * Holds a ColumnScope composable lambda that draws nothing, as sheet content with no children.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

object ComposableSingletonsGenericModalBottomSheetComposeViewKt {

    val emptySheetContent: @Composable ColumnScope.() -> Unit = {}
}
