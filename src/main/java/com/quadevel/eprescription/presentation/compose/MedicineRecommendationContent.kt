/*
 * Composable whose whole content is the IterValiditySheetDragHandle composable.
 */
package com.quadevel.eprescription.presentation.compose

import androidx.compose.runtime.Composable

@Composable
fun MedicineRecommendationContent() {
    IterValiditySheetDragHandle()
}
