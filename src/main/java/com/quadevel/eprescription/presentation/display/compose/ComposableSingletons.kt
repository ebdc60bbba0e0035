/*
 * Supplies reusable Compose content for a preview screen: an info icon for a header slot and a
 * full-width grey divider for lazy list items. Each val holds one lambda created when its object
 * is first initialized, so every caller gets the same instance instead of a new lambda on each
 * recomposition.
 */
package com.quadevel.eprescription.presentation.display.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.quadevel.eprescription.R

object ComposableSingletons {

    object MRPreviewContentKt {
        val headerIcon: @Composable (() -> Unit) = { headerIconContent() }
        /**
         * The LazyItemScope receiver lets this lambda be passed straight to a lazy list item call.
         */
        val dividerItem: @Composable (LazyItemScope.() -> Unit) = { dividerItemContent() }

        @Composable
        private fun headerIconContent() {
            Icon(
                painter = painterResource(id = R.drawable.ic_info),
                contentDescription = stringResource(R.string.patient_card_header),
                tint = colorResource(R.color.color_999999)
            )
        }

        @Composable
        private fun LazyItemScope.dividerItemContent() {
            // The 12dp top padding separates the line from the item above it, and the line itself
            // is 1dp thick with no start indent.
            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 0.dp),
                thickness = 1.dp,
                startIndent = 0.dp,
                color = colorResource(R.color.line_smooth_grey)
            )
        }
    }
}
