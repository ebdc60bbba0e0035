/*
 * Keeps one close-icon composable lambda in an object, so callers share a single instance instead
 * of building a new lambda on each recomposition. The lambda only calls a private composable that
 * draws the icon.
 */
package com.quadevel.doctor.consultation.summary.presentation

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource

import com.quadevel.androidcommons.R

/**
 * Hidden singletons for composable lambdas, so they are not recreated on every recomposition.
 */
internal object ComposableSingletonsAidaAssessmentSummaryComposeViewKt {
    /** Close icon. */
    val `clearIconLambda`: @Composable () -> Unit = {
        ClearIconContent()
    }

    @Composable
    private fun ClearIconContent() {
        // Draws a platform drawable sized from a shared 32dp dimension; Color.Unspecified leaves
        // the drawable's own colors untinted.
        Icon(
            painter = painterResource(android.R.drawable.ic_menu_close_clear_cancel),
            contentDescription = "",
            modifier = Modifier.size(dimensionResource(R.dimen.margin_32dp)),
            tint = Color.Unspecified
        )
    }
}
