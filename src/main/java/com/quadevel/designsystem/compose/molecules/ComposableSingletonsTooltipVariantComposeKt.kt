/*
 * Draws the tooltip's close icon. The icon is tinted with the tooltip's body text colour and
 * tagged for UI tests.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import com.quadevel.designsystem.R
import com.quadevel.designsystem.utils.DesignSystemIdentifier

/**
 * Provides content for Tooltip composable.
 */
@Composable
internal fun tooltipCloseIconContent() {
    // With contentDescription null, screen readers get no label from this image. The tint replaces
    // the drawable's own colours with the single resource colour.
    Image(
        painter = painterResource(R.drawable.hd_ic_close),
        contentDescription = null,
        modifier =
            Modifier.semantics(mergeDescendants = false) {
                // mergeDescendants = false keeps this tag on the image's own node.
                testTag = DesignSystemIdentifier.TOOLTIP_VARIANT_CLOSE_ICON.value
            },
        colorFilter = ColorFilter.tint(color = colorResource(R.color.hds_tooltip_color_text_body)),
    )
}
