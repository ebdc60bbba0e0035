/*
 * Holds one shared composable lambda that renders the placeholder string, for slots that expect
 * content. The lambda delegates to a private composable, so the same instance is reused across
 * recompositions.
 */
package com.quadevel.doctor.consultation.summary.presentation

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.quadevel.doctor.consultation.R

/**
 * Compose hidden singletons
 */
@Suppress("detekt.FunctionNaming", "detekt.LambdaCompositable")
internal object ComposableSingletonsErxMedicineExplanationBottomSheetKt {
    /** Placeholder text shown in grey. */
    val `placeholderTextLambda`: @Composable () -> Unit = {
        @Suppress("detekt.ComposableNaming")
        PlaceholderTextContent()
    }

    @Suppress("detekt.ComposableNaming")
    @Composable
    private fun PlaceholderTextContent() {
        // The grey is fixed in code rather than read from the theme, so it stays the same under
        // any theme.
        Text(
            text = stringResource(R.string.aida_place_holder),
            color = Color(0xFF999999)
        )
    }
}
