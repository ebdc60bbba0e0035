/*
 * Builds the loading placeholder for one lazy-list row. It shows a square and two bars painted
 * with the animated shimmer brush, then a flat divider in the base shimmer colour. Each row calls
 * rememberShimmerBrush, so each row owns its own infinite transition while it is composed.
 */
package com.quadevel.location.presentation.ui.map.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

/** Placeholder row shown in the search suggestion list while suggestions are loading. */
internal val skeletonLambda: @Composable (LazyItemScope, Int) -> Unit =
    { it: LazyItemScope, index: Int ->
      val shimmerBrush: Brush = rememberShimmerBrush()
      Row(
        modifier = Modifier.fillMaxWidth().testTag("searchSuggestionSkeleton").padding(start = 24.dp, end = 14.dp, top = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
      ) {
        // A 20 dp square placed at the row's start.
        Box(modifier = Modifier.size(20.dp).background(shimmerBrush))
        // Takes the width left after the square and the row's padding.
        Column(
          modifier = Modifier.padding(start = 10.dp, end = 10.dp),
          verticalArrangement = Arrangement.spacedBy(4.dp),
          horizontalAlignment = Alignment.Start
        ) {
          // A fixed 180 dp first bar, whatever the row width.
          Box(modifier = Modifier.size(180.dp, 20.dp).background(shimmerBrush))
          // The second bar fills the column's remaining width.
          Box(modifier = Modifier.fillMaxWidth().height(20.dp).background(shimmerBrush))
          Spacer(modifier = Modifier.height(6.dp))
          // The 6 dp spacer plus the column's 4 dp spacing puts 14 dp between the last bar and
          // this divider.
          HorizontalDivider(thickness = 1.dp, color = HDLocationColors.Shimmer)
        }
      }
}
