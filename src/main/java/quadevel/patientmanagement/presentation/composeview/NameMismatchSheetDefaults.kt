/*
 * Builds the NameMismatchSheetChrome that styles the name-mismatch bottom sheet, taking its corner
 * radius and colors from design-system resources. Callers can override only the scrim color and
 * shadow elevation. The file-wide opt-in allows experimental Material 3 APIs here.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package quadevel.patientmanagement.presentation.composeview

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.quadevel.designsystem.R

object NameMismatchSheetDefaults {

    /**
     * Must be called from a composable because dimensionResource and colorResource read the
     * current resources. Only the top corners are rounded, both by the same dimension. Tonal
     * elevation stays at 0.dp, and the sheet may stop partially expanded.
     */
    @Composable
    fun chrome(
        scrimColor: Color = BottomSheetDefaults.ScrimColor,
        shadowElevation: Dp = 0.dp,
    ): NameMismatchSheetChrome =
        NameMismatchSheetChrome(
            shape =
                RoundedCornerShape(
                    topStart = dimensionResource(R.dimen.hds_vertical_banner_spacing),
                    topEnd = dimensionResource(R.dimen.hds_vertical_banner_spacing),
                ),
            containerColor = colorResource(R.color.color_white),
            dragHandleColor = colorResource(R.color.hds_product_home_color_background_gray),
            scrimColor = scrimColor,
            tonalElevation = 0.dp,
            shadowElevation = shadowElevation,
            skipPartiallyExpanded = false,
            contentWindowInsets = BottomSheetDefaults.windowInsets,
        )
}
