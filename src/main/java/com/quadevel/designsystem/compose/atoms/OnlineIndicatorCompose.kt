/*
 * Draws a status dot as two centered circles: an outer circle in a border color and a smaller
 * inner circle in the status color. The ONLINE and OFFLINE types each pick their own pair of color
 * resources, and ONLINE is the default. Both circles get test tags for UI tests.
 */
package com.quadevel.designsystem.compose.atoms

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.Dp
import com.quadevel.designsystem.R
import com.quadevel.designsystem.utils.DesignSystemIdentifier
import kotlin.NoWhenBranchMatchedException

@Composable
fun OnlineIndicatorCompose(type: IndicatorType? = IndicatorType.ONLINE) {
    // The else branch catches null, or any value other than ONLINE and OFFLINE, and throws instead
    // of drawing.
    val (indicatorColor, indicatorBorderColor) = when (type) {
        IndicatorType.ONLINE -> {
            Pair(colorResource(id = R.color.hds_online_indicator_color_online),
                colorResource(id = R.color.hds_online_indicator_color_border_online))
        }
        IndicatorType.OFFLINE -> {
            Pair(colorResource(id = R.color.hds_online_indicator_color_offline),
                colorResource(id = R.color.hds_online_indicator_color_border_offline))
        }
        else -> throw NoWhenBranchMatchedException()
    }
    // The border width is added to the diameter once, so the visible ring on each side is half of
    // it. For example, a 10dp indicator with a 2dp border gives a 12dp outer circle and a 1dp
    // ring.
    val borderSize = Modifier.size(Dp(dimensionResource(id = R.dimen.hds_online_indicator_size).value + dimensionResource(id = R.dimen.hds_online_indicator_border_width).value)).background(color = indicatorBorderColor, shape = CircleShape)
    Box(modifier = borderSize.semantics { applyOnlineIndicatorSemantics() }, contentAlignment = Alignment.Center) {
        // Centered by the outer Box's contentAlignment, which keeps the ring even on all sides.
        Box(
            modifier = Modifier
                .size(dimensionResource(id = R.dimen.hds_online_indicator_size))
                .background(color = indicatorColor, shape = CircleShape)
                .semantics { applyInnerCircleSemantics() }
        )
    }
}

private fun SemanticsPropertyReceiver.applyOnlineIndicatorSemantics() {
    testTag = DesignSystemIdentifier.ONLINE_INDICATOR.value
}

private fun SemanticsPropertyReceiver.applyInnerCircleSemantics() {
    testTag = DesignSystemIdentifier.ONLINE_INDICATOR_INNER_CIRCLE.value
}
