/*
 * Holds one composable lambda that draws a full-width placeholder row. The caller supplies a
 * Brush, and the lambda passes that same Brush to every box helper it calls. The spacing values
 * are read from dimension resources each time the lambda composes.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.dimensionResource
import com.quadevel.androidcommons.R

/**
 * The Kotlin object holds the lambda as a single value, so every use shares one instance.
 */
object ComposableSingletonsAppointmentScheduleShimmerKt {

    // A row of three shimmer items followed by a closing item, spaced 12dp apart.
    private val scheduleShimmerContent: @Composable (Brush) -> Unit = { brush ->
        val margin16dp = dimensionResource(R.dimen.margin_16dp)
        val margin14dp = dimensionResource(R.dimen.margin_14dp)
        val margin12dp = dimensionResource(R.dimen.margin_12dp)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = margin16dp, top = margin14dp, bottom = margin14dp)
        ) {
            // The order is three date boxes, then the icon box, with a margin_12dp spacer between
            // neighbours. The Row has no end padding, so the last box can reach the right edge.
            showShimmerDateBox(brush)
            Spacer(modifier = Modifier.width(margin12dp))
            showShimmerDateBox(brush)
            Spacer(modifier = Modifier.width(margin12dp))
            showShimmerDateBox(brush)
            Spacer(modifier = Modifier.width(margin12dp))
            showShimmerIconBox(brush)
        }
    }
}
