package com.quadevel.doctor.consultation.summary.presentation

import androidx.compose.runtime.Composable

import com.quadevel.eprescription.presentation.compose.IterValiditySheetDragHandle

@Suppress("detekt.FunctionNaming", "detekt.LambdaCompositable")
internal object ComposableSingletonsSummaryFragmentKt {
    /**
     * IterValiditySheetDragHandle sits in one stored lambda, so recompositions reuse the same
     * instance.
     */
    val `medicineValidityLambda`: @Composable () -> Unit = {
        @Suppress("detekt.ComposableNaming")
        MedicineValidityContent()
    }

    @Suppress("detekt.ComposableNaming")
    @Composable
    private fun MedicineValidityContent() {
        IterValiditySheetDragHandle()
    }
}
