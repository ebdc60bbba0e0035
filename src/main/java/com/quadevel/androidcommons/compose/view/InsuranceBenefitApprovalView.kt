/*
 * Shows an optional details label whose colour depends on whether benefit approval is enabled, and
 * starts or stops a loading indicator's animation from a loading flag. Both constraint-layout
 * content classes call these from their clickable loader box.
 */
package com.quadevel.androidcommons.compose.view

import android.graphics.Typeface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView
import com.quadevel.androidcommons.utils.loadFontOrDefault

@Composable
fun ShowDetailsView(
    showDetail: Boolean,
    isBenefitApprovalEnabled: Boolean
) {
    // When showDetail is false nothing is emitted, so the box holds only the indicator.
    if (showDetail) {
        val textColor = if (isBenefitApprovalEnabled) {
            colorResource(id = R.color.colorPrimary)
        } else {
            colorResource(id = R.color.common_bottom_button_disabled)
        }
        Text(
            text = stringResource(id = R.string.text_details),
            color = textColor,
            fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp,
            fontFamily = FontFamily(loadFontOrDefault(LocalContext.current, R.font.nunito_semibold) ?: Typeface.DEFAULT)
        )
    }
}

// Starts the loading animation while loading, stops it otherwise.
internal fun updateLoadingIndicator(
    isInsuranceBenefitLoading: Boolean,
    view: AVLoadingIndicatorView
) {
    // Both the AndroidView factory and its update block call this, so the animation follows the
    // latest loading flag on each recomposition.
    if (isInsuranceBenefitLoading) {
        view.startAnimation()
    } else {
        view.stopAnimation()
    }
}
